package com.garnedor.mp.sdk.im.chat.processor;

import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BeanFactory;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class MessageConverter {

    /**
     * 把MsgBean转成Message，消息体为MsgBean的json
     */
    public static Message convertChatMessage(BaseMsgBean msgBean, Message.Type type) {
        Message message = new Message();
        try {
            message.setFrom(JidCreate.from(msgBean.getSenderCode()));
            message.setTo(JidCreate.from(StringUtil.paseJid(msgBean.getReceiverCode(), IMClient.getInstance().getOptions().imDomain)));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return null;
        } catch (ApiException e) {
            e.printStackTrace();
            return null;
        }
        String msgJson = GsonUtil.getInstance().toJson(msgBean);
        message.setBody(msgJson);
        message.setSubject("" + msgBean.getMsgType().ordinal());
        message.setType(type);
        String messageId = msgBean.getMsgID();
        if (null != messageId && !"".equals(messageId)) {
            message.setStanzaId(msgBean.getMsgID());
        }
        msgBean.setMsgID(message.getStanzaId());
        return message;
    }
    
    public static IQ convertChatIQ(EventMsgBean messageBean) {
    	IQ iq = new IQ("msg") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder buf) {
                buf.append(">" + GsonUtil.getInstance().toJson(messageBean));
                return buf;
            }
        };
    	iq.setType(IQ.Type.set);
        try {
        	iq.setTo(JidCreate.from(StringUtil.paseJid(messageBean.getObjID(), IMClient.getInstance().getOptions().imDomain)));
        	iq.setFrom(JidCreate.from(messageBean.getSenderCode()));
        	
		} catch (XmppStringprepException e) {
			e.printStackTrace();
			return null;
		} catch (ApiException e) {
			e.printStackTrace();
			return null;
        }
        return iq;
    }

    /**
     * 把Message转成BaseMsgBean
     */
    public static BaseMsgBean convertChatMessageBean(Map<String, String> msgMap, int type) {
        String jsonStr = GsonUtil.getInstance().toJson(msgMap);
        BaseMsgBean baseMsgBean = BeanFactory.getMsgBeanByType(type,jsonStr);
        if (null != baseMsgBean) {
            baseMsgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
            if (baseMsgBean instanceof ImgMsgBean) {
                ((ImgMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
            } else if (baseMsgBean instanceof VoiceMsgBean) {
                ((VoiceMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
                ((VoiceMsgBean) baseMsgBean).setPlay(true);
            } else if (baseMsgBean instanceof FileMsgBean) {
                ((FileMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
            }
        }
        return baseMsgBean;
    }

}
