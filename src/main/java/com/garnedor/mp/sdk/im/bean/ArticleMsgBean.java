/*
 * Carries a rich-text message: the common fields inherited from BaseMsgBean plus a list of
 * ArticleBean entries. It parcels all of these itself. writeToParcel writes the base strings and
 * showOrder in BaseMsgBean's order, inserts the article list, then writes the four enum ordinals.
 * CREATOR reads them back in exactly that sequence, so both sides must change together.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文消息MsgBean
 */

public class ArticleMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 文章内容
     */
    private List<ArticleBean> articles;

    public List<ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getMsgID());
        parcel.writeString(getMsgTime());
        parcel.writeString(getBody());
        parcel.writeString(getSenderCode());
        parcel.writeString(getSenderName());
        parcel.writeString(getReceiverCode());
        parcel.writeString(getReceiverName());
        parcel.writeInt(getShowOrder());
        parcel.writeString(getResource());
        parcel.writeString(getCompID());
        parcel.writeString(getCompName());
        // Each ArticleBean is written through its own Parcelable form, so every entry carries only
        // the fields ArticleBean parcels.
        parcel.writeList(articles);
        // These values come through getters, and getMsgType, getRead and getMode store and return
        // a default when unset. Only status can therefore be written as -1, and calling this also
        // fixes those defaults on the bean itself.
        parcel.writeInt(getMsgType()== null ? -1: getMsgType().ordinal());
        parcel.writeInt(getStatus()==null ? -1: getStatus().ordinal());
        parcel.writeInt(getRead()== null ? -1: getRead().ordinal());
        parcel.writeInt(getMode()== null ? -1: getMode().ordinal());
    }

    public static final Creator<ArticleMsgBean> CREATOR = new Creator<ArticleMsgBean>() {
        @Override
        public ArticleMsgBean createFromParcel(Parcel parcel) {
            ArticleMsgBean bean = new ArticleMsgBean();
            bean.setMsgID(parcel.readString());
            bean.setMsgTime(parcel.readString());
            bean.setBody(parcel.readString());
            bean.setSenderCode(parcel.readString());
            bean.setSenderName(parcel.readString());
            bean.setReceiverCode(parcel.readString());
            bean.setReceiverName(parcel.readString());
            bean.setShowOrder(parcel.readInt());
            bean.setResource(parcel.readString());
            bean.setCompID(parcel.readString());
            bean.setCompName(parcel.readString());
            // readList appends into an existing list, so an empty one is created first. The class
            // loader passed lets it resolve ArticleBean's CREATOR.
            bean.articles = new ArrayList<>();
            parcel.readList(bean.articles, getClass().getClassLoader());
            int msgType = parcel.readInt();
            int status = parcel.readInt();
            int read = parcel.readInt();
            int mode = parcel.readInt();
            try {
                // All four ints are read before the try, so a bad index cannot leave later ints
                // unread. A status of -1 leaves status unset.
                bean.setMsgType(MsgType.values()[msgType]);
                if (status >= 0) {
                    bean.setStatus(Status.values()[status]);
                }
                bean.setRead(Read.values()[read]);
                bean.setMode(ChatMode.values()[mode]);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If an ordinal is out of range, the catch skips that setter and all later ones,
            // leaving them unset. For a bad msgType, the getters then fall back to TEXT, UNREAD
            // and CHAT, while status stays null.
            return bean;
        }

        @Override
        public ArticleMsgBean[] newArray(int i) {
            return new ArticleMsgBean[i];
        }
    };
}
