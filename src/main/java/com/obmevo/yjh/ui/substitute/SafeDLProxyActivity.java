/*
 * Proxy activity that hosts a plugin activity through DLProxyActivity and turns NFC tag IDs into
 * messages for the plugin. onCreate fills in or records the extra.package plugin name before the
 * parent creates the plugin activity, and foreground dispatch is enabled on each resume. Tag
 * intents delivered to onNewIntent become uppercase hex strings, sent as what 11014 to the Handler
 * stored in the host global map under NFCHandler.
 */
package com.obmevo.yjh.ui.substitute;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmevo.plugincommon.HostInterfaceManager;
import com.obmevo.yjh.MyApplication;
import com.ryg.dynamicload.DLProxyActivity;

public class SafeDLProxyActivity extends DLProxyActivity {

    private NfcAdapter nfcAdapter;
    //当扫描到标签的时候把NFC手机自动打开的一个页面PendingIntent
    private PendingIntent pendingIntent;
    //由于进入页面前要过滤不是NFC的其他页面，这里只是写了other的意思，具体查看developer文档
    private IntentFilter[] mFilters;
    //要接受的类型标签，这里是标签的其中一个大类，就是主要的NFC chip，具体查看developer文档
    private String[][] mTechLists;

    private static final char[] HEX = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("main", "SafeDLProxyActivity onCreate");
        // A null SubstituteStart.mContext means plugin init has not succeeded, so the activity
        // finishes; it still calls super.onCreate because Android requires it.
        if (SubstituteStart.mContext == null) {
            this.finish();
            super.onCreate(savedInstanceState);
            return;
        }
        Intent intent = getIntent();
        // Falls back to the last stored plugin package, or records the given one so later launches
        // without the extra reuse it.
        if (intent.getStringExtra("extra.package") == null) {
            intent.putExtra("extra.package", MyApplication.application.getPluginPakageName());
        } else {
            MyApplication.application.setPluginPakageName(intent.getStringExtra("extra.package"));
        }
        super.onCreate(savedInstanceState);
        Log.d("main", "SafeDLProxyActivity onCreate end");
        initNFC();
    }

    private void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes tag intents reach onNewIntent of the running instance instead of
        // creating another one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SafeDLProxyActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        ndef.addCategory("*/*");
        mFilters = new IntentFilter[]{ndef};    // 过滤器
        //主要的NFC chip，可以读出所有的tag数据
        mTechLists = new String[][] { new String[] { MifareClassic.class.getName() }, new String[] { NfcA.class.getName() }};
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // getDefaultAdapter returns null without NFC hardware; the resulting exception is
            // swallowed, so such devices simply get no tag dispatch.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String card_id = processIntent(intent);
        Object currHandler = HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("NFCHandler" );
        // An empty ID or no registered handler means nothing is sent.
        if(!card_id.equals("") && currHandler != null ) {
            Message msg = new Message();
            msg.what = 11014;
            msg.obj = card_id;
            ((Handler)currHandler).sendMessage(msg);
        }
    }

    private String processIntent(Intent intent) {
        if(intent == null){
            return "";
        }
        else {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            if (id != null) {
                String str = toHexString(id, 0, id.length);
                if(str == null || str.equals("")){
                    return "";
                }
                else{
                    return str;
                }
            }
            else{
                return "";
            }
        }
    }

    public static String toHexString(byte[] buffer, int offset, int length) {
        char[] out = new char[length * 2];
        int end = offset + length;
        int i = 0;
        for (int j = offset; j < end; j++) {
            // Writes the high nibble, then the low nibble. Masking with 0xF undoes sign extension,
            // so byte -1 (0xFF) gives "FF" and 0x3A gives "3A".
            out[i++] = HEX[(buffer[j] >> 4) & 0xF];
            out[i++] = HEX[buffer[j] & 0xF];
        }
        return new String(out);
    }
}
