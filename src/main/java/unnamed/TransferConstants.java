package unnamed;

/**
 * The actions of the money forms: a send action names the kind of order the server makes; a
 * result action is the app broadcast that announces a paid order.
 */
public class TransferConstants {
    public static final String PERSON_SEND_ACTION = "transfer.person";
    public static final String PERSON_RESULT_ACTION = "com.ralreno.oncon.TRANSFER_PERSON_RESULT";
    public static final String PACKET_PERSON_SEND_ACTION = "packet.person";
    public static final String PACKET_GROUP_SEND_ACTION = "packet.group";
    public static final String PACKET_RESULT_ACTION = "com.ralreno.oncon.LUCKY_PACKET_RESULT";
}
