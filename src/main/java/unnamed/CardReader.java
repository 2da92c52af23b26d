/*
 * Reads identity data from a card, through an NFC tag or a USB reader, by delegating to the
 * JNIReadTwoCard wrapper. The constructor probes NFC and USB and marks the object ready if either
 * one works. It then registers the object in the static JNIReadTwoCard.a field. readTwoCard needs
 * that readiness: it connects any tag, has getTwoCardInfo fill rawData, reports the elapsed time
 * and converts the raw bytes with parseCardInfo. updateServers pushes the server list to the
 * native reader as JSON and keeps it, so handleIntent can push it again after reopening a device.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;

import com.readTwoGeneralCard.JNIReadTwoCard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardReader
{
  public CardType cardType;
  public Context context = null;
  public CardInfo cardInfo = null;
  public RawCardData rawData = null;
  public JNIReadTwoCard reader = null;
  public ArrayList<ServerAddress> servers;
  public ReadListener listener = null;
  /**
   * Set when NFC or USB was usable, and readTwoCard returns 41 while it is false.
   */
  public boolean ready = false;
  public boolean secure = true;
  /**
   * Cleared at the start of each read, then gets ":" plus the elapsed milliseconds appended.
   */
  public String timingLog;
  /**
   * Holds the claimed USB connection, and openUsbDevice closes any connection it replaces.
   */
  public UsbDeviceConnection usbConnection = null;
  /**
   * Only stored here and handed back to updateServers by handleIntent.
   */
  public ArrayList<ServerAddress> fallbackServers;
  
  /**
   * The listener is told both probe results even when neither succeeded, and cardInfo then stays
   * null.
   */
  public CardReader(Context context, ReadListener listener)
  {
    CardType unknownType = CardType.eUnKwon;
    this.listener = listener;
    this.context = context;
    if (this.reader == null) {
      this.reader = new JNIReadTwoCard(this.context);
    }
    boolean nfcReady = isNfcReady();
    boolean usbReady = openUsbDevice();
    if ((nfcReady) || (usbReady))
    {
      this.ready = true;
      this.cardInfo = new CardInfo();
      // The field is static, so the last instance made ready is the one registered, and later
      // instances overwrite it.
      JNIReadTwoCard.a = this;
    }
    if (this.listener != null) {
      this.listener.onReaderReady(nfcReady, usbReady);
    }
  }
  
  /**
   * Returns 41 for every failure and 90 after a successful read. Both strings go unchanged to
   * getTwoCardInfo.
   */
  public final int readTwoCard(String paramString1, Intent intent, String paramString2)
  {
    if (!this.ready) {
      return 41;
    }
    if (this.reader == null) {
      return 41;
    }
    boolean read = false;
    NfcB nfcB = null;
    int viaNfc;
    TagTechnology tagTechnology;
    if (intent != null)
    {
      intent.getAction();
      Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");
      nfcB = NfcB.get(tag);
      if (nfcB == null)
      {
        NfcA nfcA = NfcA.get(tag);
        tagTechnology = nfcA;
        // only NfcB tags are read, so an NfcA tag ends here
        if (nfcB == null) {
          return 41;
        }
        boolean connected;
        try
        {
          nfcA.connect();
          connected = nfcA.isConnected();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          return 41;
        }
        if (!connected) {
          return 41;
        }
      }
      else
      {
        boolean connected;
        try
        {
          nfcB.connect();
          connected = nfcB.isConnected();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          return 41;
        }
        if (!connected) {
          return 41;
        }
        tagTechnology = nfcB;
      }
      // viaNfc marks which path getTwoCardInfo is called on below.
      viaNfc = 1;
    }
    else
    {
      tagTechnology = null;
      viaNfc = 0;
    }
    this.cardInfo.reset();
    // rawData is created once and reused by later reads.
    if (this.rawData == null) {
      this.rawData = new RawCardData();
    }
    long startTime = System.currentTimeMillis();
    this.timingLog = "";
    if (viaNfc != 0)
    {
      // A tag that dropped its connection since connect leaves read false, so the call returns 41.
      if ((nfcB != null) && (nfcB.isConnected())) {
        read = this.reader.getTwoCardInfo(tagTechnology, this.context, paramString1, this.rawData, true, paramString2);
      }
    }
    else {
      // The USB path passes no tag and false for the NFC flag.
      read = this.reader.getTwoCardInfo(null, this.context, paramString1, this.rawData, false, paramString2);
    }
    long endTime = System.currentTimeMillis();
    if (this.listener != null)
    {
      // Only kept when a listener exists; a read from 1000 ms to 1350 ms gives ":350".
      this.timingLog = (this.timingLog + ":" + String.valueOf(endTime - startTime));
      this.listener.onTimingLog(this.timingLog);
    }
    // The tag is closed whether or not the read succeeded, before the result is checked.
    if ((nfcB != null) && (nfcB.isConnected())) {
      try
      {
        nfcB.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (!read) {
      return 41;
    }
    // cardInfo is replaced by a fresh object rather than filled in place.
    this.cardInfo = parseCardInfo(this.rawData);
    return 90;
  }
  
  /**
   * Builds a JSON array such as [{"ip":..,"port":..}] in list order. An entry whose put throws is
   * logged and left out, and an empty list sends "[]". servers must not be null. The lists are
   * stored only after the push, so later calls from handleIntent resend the same values.
   */
  public final void updateServers(ArrayList<ServerAddress> servers, ArrayList<ServerAddress> fallbackServers, boolean secure)
  {
    JSONArray serverArray = new JSONArray();
    for (int i = 0;; i++)
    {
      if (i >= servers.size())
      {
        if (this.reader != null) {
          this.reader.setServerInfo(serverArray.toString(), secure);
        }
        this.secure = secure;
        this.servers = servers;
        this.fallbackServers = fallbackServers;
        return;
      }
      JSONObject server = new JSONObject();
      try
      {
        server.put("ip", servers.get(i).ip);
        server.put("port", servers.get(i).port);
        serverArray.put(server);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns true only when a context is set and the default NFC adapter exists and is enabled.
   */
  public boolean isNfcReady()
  {
    if (this.context == null) {
      return false;
    }
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
    if (nfcAdapter == null) {
      return false;
    }
    if (!nfcAdapter.isEnabled()) {
      return false;
    }
    IntentFilter techFilter = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
    IntentFilter ndefFilter = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");
    IntentFilter tagFilter = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
    ndefFilter.addCategory("*/*");
    return true;
  }
  
  public CardType handleIntent(Intent intent)
  {
    // A null intent tries USB, otherwise NFC. On success the reader is created if missing and the
    // saved server list, if one was saved, is pushed again. eTwoGeneralCard is returned in every
    // case.
    if (intent == null)
    {
      if (openUsbDevice())
      {
        this.ready = true;
        if (this.reader == null) {
          this.reader = new JNIReadTwoCard(this.context);
        }
        if (this.cardInfo == null) {
          this.cardInfo = new CardInfo();
        }
        // Re-registers this instance, since another instance may have taken the static slot.
        JNIReadTwoCard.a = this;
        if (this.servers != null) {
          updateServers(this.servers, this.fallbackServers, this.secure);
        }
      }
    }
    else if (isNfcReady())
    {
      this.ready = true;
      if (this.reader == null) {
        this.reader = new JNIReadTwoCard(this.context);
      }
      if (this.cardInfo == null) {
        this.cardInfo = new CardInfo();
      }
      JNIReadTwoCard.a = this;
      if (this.servers != null) {
        updateServers(this.servers, this.fallbackServers, this.secure);
      }
    }
    return CardType.eTwoGeneralCard;
  }
  
  /**
   * Looks for the one USB device with the given vendor and product id, opens it and claims
   * interface 0. It returns false at the first missing step.
   */
  public boolean openUsbDevice()
  {
    if (this.context == null) {
      return false;
    }
    Boolean localBoolean = Boolean.FALSE;
    PendingIntent permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
    // "usb" is the value of Context.USB_SERVICE.
    UsbManager usbManager = (UsbManager)this.context.getSystemService("usb");
    if (usbManager == null) {
      return localBoolean;
    }
    HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
    UsbDeviceConnection connection = null;
    UsbDevice device = null;
    if (!devices.isEmpty())
    {
      Iterator<UsbDevice> iterator = devices.values().iterator();
      while (iterator.hasNext())
      {
        UsbDevice candidate = iterator.next();
        // match the card reader by vendor and product id
        if ((1306 == candidate.getVendorId()) && (20763 == candidate.getProductId()))
        {
          device = candidate;
          break;
        }
      }
    }
    if (device == null) {
      return localBoolean;
    }
    if (device.getInterfaceCount() <= 0) {
      return localBoolean;
    }
    UsbInterface usbInterface = device.getInterface(0);
    if (usbInterface == null) {
      return localBoolean;
    }
    // requestPermission answers later through the broadcast intent, so on a first attempt the
    // second check usually still fails. A later call, such as handleIntent(null), can then
    // succeed.
    if (!usbManager.hasPermission(device)) {
      usbManager.requestPermission(device, permissionIntent);
    }
    if (usbManager.hasPermission(device)) {
      connection = usbManager.openDevice(device);
    }
    if (connection == null) {
      return localBoolean;
    }
    // Claiming with force=true detaches any kernel driver from interface 0. A connection that
    // cannot be claimed is closed here, and one it replaces is closed too.
    if (connection.claimInterface(usbInterface, true)) {
      if (this.usbConnection != null) {
        this.usbConnection.close();
      }
      this.usbConnection = connection;
    } else {
      connection.close();
    }
    // If the claim failed but an earlier connection is still held, the method goes on with that
    // earlier connection and returns true.
    if (this.usbConnection == null) {
      return localBoolean;
    }
    if (usbInterface.getEndpoint(1) != null) {
      usbInterface.getEndpoint(1);
    }
    if (usbInterface.getEndpoint(0) != null) {
      usbInterface.getEndpoint(0);
    }
    return Boolean.TRUE;
  }
  
  /**
   * Each field is decoded from UTF-16LE bytes and trimmed. Only idNumber, name, birthDate,
   * fingerprint and photo are stored in the result.
   */
  public final CardInfo parseCardInfo(RawCardData data)
  {
    CardInfo info = new CardInfo();
    try
    {
      new String(data.serialNumber).trim();
      new String(data.samId).trim();
      info.idNumber = new String(data.idNumber, 0, data.idNumber.length, "UTF-16LE").trim();
      info.name = new String(data.name, 0, data.name.length, "UTF-16LE").trim();
      new String(data.address, 0, data.address.length, "UTF-16LE").trim();
      new String(data.validFrom, 0, data.validFrom.length, "UTF-16LE").trim();
      new String(data.validTo, 0, data.validTo.length, "UTF-16LE").trim();
      info.birthDate = new String(data.birthDate, 0, data.birthDate.length, "UTF-16LE").trim();
      String str = info.birthDate;
      // birthDate needs at least eight characters: "19900102" splits into 1990, 01 and 02, each
      // followed by one character. A shorter value throws StringIndexOutOfBoundsException, which
      // is not caught here.
      String dateText = str.substring(0, 4) + "\u5e74" + str.substring(4, 6) + "\u6708" + str.substring(6, 8) + "\u65e5";
      if (!new String(data.nationCode, 0, data.nationCode.length, "UTF-16LE").trim().isEmpty())
      {
        // A non-empty nation code that is not an integer throws NumberFormatException out of this
        // method.
        int i = Integer.parseInt(new String(data.nationCode, 0, data.nationCode.length, "UTF-16LE").trim());
        if ((i != 59) && (i != 95) && (i != 97) && (i != 98)) {
          switch (i)
          {
          default: 
            break;
          }
        }
        Integer.parseInt(new String(data.nationCode, 0, data.nationCode.length, "UTF-16LE").trim());
      }
      new String(data.issuer, 0, data.issuer.length, "UTF-16LE").trim();
      String gender = new String(data.gender, 0, data.gender.length, "UTF-16LE").trim();
      gender.equals("1");
      // gender must likewise parse as an integer, or NumberFormatException propagates.
      Integer.parseInt(gender);
      info.fingerprint = new byte[data.fingerprint.length];
      System.arraycopy(data.fingerprint, 0, info.fingerprint, 0, data.fingerprint.length);
      new String(data.englishName, 0, data.englishName.length, "UTF-16LE").trim();
      new String(data.nationality, 0, data.nationality.length, "UTF-16LE").trim();
      new String(data.cardVersion, 0, data.cardVersion.length, "UTF-16LE").trim();
      new String(data.issueCount, 0, data.issueCount.length, "UTF-16LE").trim();
      new String(data.reserved, 0, data.reserved.length, "UTF-16LE").trim();
      // Only the first photoLength bytes are copied, and photoLength larger than the photo array
      // throws.
      info.photo = new byte[data.photoLength];
      System.arraycopy(data.photo, 0, info.photo, 0, data.photoLength);
    }
    catch (UnsupportedEncodingException e)
    {
      // Only an encoding failure is caught here, and the partly filled info is still returned.
      e.printStackTrace();
    }
    return info;
  }
}
