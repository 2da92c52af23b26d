package unnamed;

/** A card as the reader library reads it: each text field in UTF-16LE bytes, the photo and its length. */
public class RawCardData {
    public byte[] serialNumber;
    public byte[] samId;
    public byte[] idNumber;
    public byte[] name;
    public byte[] address;
    public byte[] validFrom;
    public byte[] validTo;
    public byte[] birthDate;
    public byte[] nationCode;
    public byte[] issuer;
    public byte[] gender;
    public byte[] fingerprint;
    public byte[] englishName;
    public byte[] nationality;
    public byte[] cardVersion;
    public byte[] issueCount;
    public byte[] reserved;
    public byte[] photo;
    public int photoLength;
}
