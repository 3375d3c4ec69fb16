/*
 * Turns server JSON into message records and merges fresh pages into a list the caller already
 * holds. GetUserMessageList(JSONArray) builds one UserMessage per array object through the JSON
 * constructor, which fills only the fields whose keys are present and leaves the rest at their
 * declared defaults. The two-argument overload builds on it and appends only messages whose
 * UserMessageId is not yet in the list. GetShowUserInfo picks which of the two embedded
 * ViewUserInfo objects a caller should display.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息对象 Class Name: UserMessage
 */
public class UserMessage extends BaseModel {

    public UserMessage() {
        super();
    }

    /**
     * Field initializers have already run when intiUserMessageJson is called, so parsed values are
     * not overwritten by the declared defaults.
     */
    public UserMessage(JSONObject jsonData) {
        super();
        intiUserMessageJson(jsonData);
    }

    /******************ViewUserInfo*******************************/
    // 显示的用户信息：优先取发送消息的用户，否则取接收消息的用户
    public ViewUserInfo GetShowUserInfo() {
        // Returns null when neither SendMessageUserInfo nor ReceiveMessageUserInfo was present in
        // the JSON.
        if (SendMessageUserInfo != null) {
            return SendMessageUserInfo;
        }
        return ReceiveMessageUserInfo;
    }

    /**
     * 更新用户消息列表
     *
     * @param listSource 现有的用户消息列表
     * @param jsonArray  新请求得到的用户消息Json列表数据
     * @return
     */
    public static List<UserMessage> GetUserMessageList(
            List<UserMessage> listSource, JSONArray jsonArray) {
        // With a null or empty listSource the freshly built list itself is returned, so callers
        // must use the return value. Otherwise listSource is changed in place, and each new
        // message is compared against every entry, including ones added earlier in this loop: with
        // existing ids {5, 7} and a batch {7, 9, 9}, only one 9 is appended. A batch returned for
        // an empty list keeps its own duplicates. The work grows with batch size times list size.
        List<UserMessage> listReturn = GetUserMessageList(jsonArray);
        if (listSource == null || listSource.size() == 0) {
            listSource = listReturn;
        } else {
            for (UserMessage viewUserMessage : listReturn) {
                boolean IsExistsData = false;
                for (UserMessage viewUserMessage2 : listSource) {
                    if (viewUserMessage.UserMessageId == viewUserMessage2.UserMessageId) {
                        IsExistsData = true;
                        break;
                    }
                }
                if (!IsExistsData) {
                    listSource.add(viewUserMessage);
                }
            }
        }
        return listSource;
    }

    /**
     * Function Name: GetUserMessageList Description: 根据列表Json得到用户消息列表
     */
    public static List<UserMessage> GetUserMessageList(JSONArray jsonArray) {
        List<UserMessage> listUserMessage = new ArrayList<UserMessage>();
        // jsonArray must not be null. An element that is not a JSON object throws inside the try
        // and is printed and skipped, so the result can be shorter than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                listUserMessage.add(new UserMessage(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listUserMessage;
    }

    private void intiUserMessageJson(JSONObject jsonData) {
        // The first value of the wrong type aborts the whole block, so fields read after it keep
        // their defaults while those read before it stay set.
        try {
            if (jsonData.has("UserMessageId")) {
                UserMessageId = jsonData.getLong("UserMessageId");
            }
            if (jsonData.has("ReceiveUserId")) {
                ReceiveUserId = jsonData.getLong("ReceiveUserId");
            }
            if (jsonData.has("SendUserId")) {
                SendUserId = jsonData.getLong("SendUserId");
            }
            if (jsonData.has("MessageType")) {
                MessageType = jsonData.getInt("MessageType");
            }
            if (jsonData.has("MessageContent")) {
                MessageContent = jsonData.getString("MessageContent");
            }
            if (jsonData.has("SendTime")) {
                SendTime = jsonData.getString("SendTime");
            }
            if (jsonData.has("ReadTime")) {
                ReadTime = jsonData.getString("ReadTime");
            }
            if (jsonData.has("IsRead")) {
                IsRead = jsonData.getInt("IsRead");
            }
            if (jsonData.has("IsSend")) {
                IsSend = jsonData.getInt("IsSend");
            }
            if (jsonData.has("SendMessageUserInfo")) {
                SendMessageUserInfo = new ViewUserInfo(
                        jsonData.getJSONObject("SendMessageUserInfo"));
            }
            if (jsonData.has("ReceiveMessageUserInfo")) {
                ReceiveMessageUserInfo = new ViewUserInfo(
                        jsonData.getJSONObject("ReceiveMessageUserInfo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long UserMessageId = 0;

    public long ReceiveUserId = 0;

    public long SendUserId = 0;

    public int MessageType = 0;

    public String MessageContent = "";

    public String SendTime = "";

    public String ReadTime = "";

    //// 0 表示未读取过 1 表示 读取过
    public int IsRead = 1;

    //// 0 表示发送失败 1 发送成功
    public int IsSend = 1;

    // 发送消息的用户信息
    public ViewUserInfo SendMessageUserInfo;

    // 接受消息的用户信息
    public ViewUserInfo ReceiveMessageUserInfo;
}
