// Stand-in for Tencent IM SDK v2 (no network or native code here): base of a message's content element.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class V2TIMElem {
    /**
     * Where the element's uploaded content can be fetched. Callers serialize video and file
     * elements with Gson and read the addresses from message.messageBaseElements[0].
     */
    final Message message = new Message();

    static class Message {
        final List<Map<String, Object>> messageBaseElements = new ArrayList<>();
    }
}
