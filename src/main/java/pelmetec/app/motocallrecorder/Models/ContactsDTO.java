/*
 * Plain data holder: the constructor and setters store values as given, with no checks, so null or
 * any status text is accepted.
 */
package pelmetec.app.motocallrecorder.Models;

/**
 * One row of tbl_contactlist: name, number and the recording status text ("true" or "false").
 */
public class ContactsDTO {

    /**
     * Fields are public as well as behind getters, so either path can change a contact.
     */
    public String name;
    public String number;
    public String status;

    public ContactsDTO(String name, String number, String status) {
        this.name = name;
        this.number = number;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
