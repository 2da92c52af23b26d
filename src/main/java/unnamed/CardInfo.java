package unnamed;

/** What the app keeps of a read ID card. */
public class CardInfo {
    public String idNumber;
    public String name;
    public String birthDate;
    public byte[] fingerprint;
    public byte[] photo;

    public void reset() {
        idNumber = null;
        name = null;
        birthDate = null;
        fingerprint = null;
        photo = null;
    }
}
