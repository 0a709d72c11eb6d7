/*
 * Process-wide singleton that registers at most one inner receiver per Context and routes every
 * broadcast it catches to one shared Callback, passing the Context the receiver was registered
 * with. setCallback must be called before a registered filter fires, since delivery goes straight
 * to the callback. Unregistering the last Context also drops the callback.
 */
package com.garnedor.mp.uicore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

public class ReceiverManager {

    private static ReceiverManager receiverManager ;
    private HashMap<Context, CommmonReceiver> hashMap = new HashMap<>();
    /**
     * Holds only the receiver most recently registered or unregistered; the map is what tracks
     * them all.
     */
    private CommmonReceiver receiver;
    private Callback callback;

    public static ReceiverManager getInstance() {
        if(receiverManager == null){
            synchronized (ReceiverManager.class){
                if(receiverManager == null)
                receiverManager = new ReceiverManager();
            }

        }
        return receiverManager;
    }

    public void registerBoradcastReceiver(IntentFilter intentFilter, Context context) {

        // A second registration for the same Context is ignored, even with a different filter.
        if(!hashMap.containsKey(context)){
            receiver = new CommmonReceiver(context);
            context.registerReceiver(receiver, intentFilter);
            hashMap.put(context,receiver);
        }


    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void unRegister(Context context){
        if(hashMap.containsKey(context)){
            receiver = hashMap.get(context);
            context.unregisterReceiver(receiver);
            hashMap.remove(context);
            receiver = null;
            if(hashMap.isEmpty()){
                callback = null;
            }
        }

    }

    private class CommmonReceiver extends BroadcastReceiver{

        private Context receiverCon;
        public CommmonReceiver(Context context){
            receiverCon = context;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback receives receiverCon, not the context argument.
            callback.onReceive(receiverCon, intent);
        }
    }




    public interface Callback{
        void onReceive(Context context, Intent intent);
    }
}
