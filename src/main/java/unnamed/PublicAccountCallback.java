package unnamed;

import com.ralreno.oncon.data.PublicAccountData;

/**
 * 公众账号监听消息
 */
public interface PublicAccountCallback
{
    /**
     * 公众账号数据更新
     */
    void onAccountData(PublicAccountData data);

    /**
     * 公众消息数据更新
     */
    void onMessageData(AccountMessage message);

    /**
     * 获得响应信息
     */
    void onWarning(String warning);

    /**
     * 错误回调
     */
    void onError(String error);
}
