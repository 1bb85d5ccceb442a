/*
 * Shows one private conversation. onCreate reads the user's name, real name, class and status
 * ordinals from the arguments, and onCreateView inflates the layout and has initViews wire the
 * input, emoji popup, send and animation buttons and the message list. Sending echoes the text
 * through addMessage, then sends recipient, a fixed colour and the text as a PrivateMessage over
 * AppGlobals.socketClient. addMessage turns emoticon and animation codes into HTML, stores the
 * result through SaboPmBridge, works out an animation address and appends a TextItem to itemList,
 * the list the adapter draws. Static state is shared with SaboAnimLoader, SaboImageGetter and
 * AppGlobals.
 */
package app.chat3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.chat.MessageType;
import app.emoji.EmojiPopup;
import app.model.UserClass;
import app.model.UserStatus;
import app.text.HtmlEscaper;
import app.ui.MessageListAdapter;

import com.taldatro.patch.SaboAnimLoader;
import com.taldatro.patch.SaboImageGetter;
import com.taldatro.patch.SaboImageLoader;
import com.taldatro.patch.SaboNotifyRunnable;
import com.taldatro.patch.SaboPmBridge;
import com.mirolio.mobile.AnimationActivity;
import com.mirolio.mobile.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PrivateMessageFragment extends Fragment
{
    EmojiconEditText	messageInput;
    ImageView			sendButton;
    ImageView			emojiButton;
    View				inputBar;
    EmojiPopup		    keyboardHelper;
    ListView			messageList;
    private MessageListAdapter adapter;
    private ArrayList textList = new ArrayList();
    /**
     * itemList is the list handed to the adapter, so appending to it in addMessage is what puts a
     * message on screen; textList keeps the escaped HTML of each message.
     */
    private ArrayList itemList = new ArrayList();

    public String 		username;
    public String 		recipient;
    public String 		realName;
    public String 		displayName;
    public UserStatus 	userStatus;
    public UserClass   	userRoomType;
    public Boolean 		allowed = false;
    /**
     * While blocked is true, addMessage stops counting messages in messageCount; notifyBlocked
     * does not change this field.
     */
    public Boolean 		blocked = false;
    public int 			messageCount = 0;
    public ArrayList    pendingScripts = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.username = this.getArguments().getString("username");
            this.realName = this.getArguments().getString("realname");

            int userClass  = this.getArguments().getInt("class");
            // Bundle.getInt returns 0 for a missing key, so an absent class or status picks the
            // first constant, and a number past the enum's size throws.
            this.userRoomType = UserClass.values()[userClass];

            int status = this.getArguments().getInt("status");
            this.userStatus = UserStatus.values()[status];

            this.displayName = ChatUtils.getNickForRank(this.username, this.realName, this.userRoomType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_chat_pm, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Only a true result shows the toast; the blocked field stays as it is.
     */
    public void notifyBlocked(boolean blockedResult)
    {
        // The reply to getOrCreatePrivateChat's CheckIgnore can come before this window is attached, so
        // the toast takes the chat screen's context.
        if(blockedResult) Toast.makeText(AppGlobals.chatFragment.getContext(), "Private messages blocked!", Toast.LENGTH_LONG).show();
    }

    private void initViews(View rootView)
    {
        this.inputBar = rootView.findViewById(R.id.chat_inputbar);

        if (this.inputBar != null) this.inputBar.setPadding(0, 0, 0, 15);

        this.emojiButton = (ImageView) rootView.findViewById(R.id.chat_emoji);
        this.sendButton  = (ImageView) rootView.findViewById(R.id.chat_send);

        this.messageInput = (EmojiconEditText) rootView.findViewById(R.id.chat_message_input);

        this.messageInput.setInputType(16385);

        this.messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);
            }
        });
        // API 35+ Edge-to-Edge ve Stylus Senkronizasyonu
        this.messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);

        if (android.os.Build.VERSION.SDK_INT >= 35)
        {
            if (this.getActivity() != null)
            {
                this.getActivity().getWindow().setDecorFitsSystemWindows(true);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= 34)
        {
            try {
                // Looking the method up by reflection keeps the code free of a direct reference to
                // it. Any failure, such as the method not existing, is only logged and the field
                // keeps working.
                java.lang.reflect.Method method = android.view.View.class.getMethod("setStylusHandwritingEnabled", boolean.class);
                method.invoke(this.messageInput, Boolean.valueOf(false));
                this.messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
                android.util.Log.d("MiroLio", "PM Stylus bar başarıyla susturuldu.");
            } catch (Exception e) {
                android.util.Log.e("MiroLio", "PM Stylus kapatılamadı: " + e.getMessage());
            }
        }
        // The popup takes the input bar, field and emoji button, so it is built only after all
        // three have been looked up.
        this.keyboardHelper = new EmojiPopup(this.inputBar.getContext(), this.inputBar, this.messageInput, this.emojiButton);
        this.keyboardHelper.init();

        if (this.emojiButton != null) {
            try {
                this.emojiButton.setImageResource(R.drawable.emoji);
            } catch (Exception e) { }
        }

        this.keyboardHelper.setKeyboardListener(new EmojiPopup.KeyboardListener() {
            @Override
            public void onClose() { Log.e("Keyboard","close");  }
            @Override
            public void onOpen() { Log.e("Keyboard","open");  }
        });

        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String messageText = messageInput.getText().toString();

                if (messageText.length() < 1) return;

                String[] message = new String[3];

                // The text goes through the shared replacements first and then through the
                // animation-code conversion, so what is echoed and sent is the converted form.
                messageText = SaboAnimLoader.convertAniCodes(ChatUtils.applyTextReplacements(messageText));

                String hexString = String.format("%x", new BigInteger(1, messageText.getBytes()));
                Log.d("hex", hexString);

                String template = "<span style=\"FONT-WEIGHT: bold; MARGIN: 0px; |FSTLY|\">name://name:&nbsp;</span><span style=\"|FSTLY|\"><FONT color=#%s>%s</FONT></span>";
                String htmlString = String.format(template, "#000fff", messageText);

                // A Root user gets neither the local echo nor a send, but the field is still
                // cleared below.
                if (AppGlobals.currentUser.rank != UserClass.Root) {

                    // The echo happens before the emoticon loop, so the local copy keeps the text
                    // codes, which addMessage turns into images itself using lowercased keys.
                    addMessage(messageText, AppGlobals.currentUser.userKey, true, true);

                    // Replace emoticons with HTML before sending
                    for (Map.Entry entry : AppGlobals.titleMap.entrySet()) {
                        // Each titleMap value, the emoticon text, becomes an img tag that names
                        // the drawable by its key plus .gif, with the key used as written.
                        messageText = messageText.replace((CharSequence) entry.getValue(), "<img src=" + (char) 34 + "file:///android_res/drawable/" + (String) entry.getKey() + ".gif" + (char) 34 + ">");
                    }

                    // The command carries three fields in this order: recipient, the fixed colour
                    // text "000000" and the converted message.
                    message[0] = recipient;
                    message[1] = "000000";
                    message[2] = messageText;

                    // Send message
                    AppGlobals.socketClient.sendCommand(MessageType.PrivateMessage, message);
                }

                messageInput.setText("");
            }
        });

        // Animasyon butonu; yalnızca layout'ta varsa bağlanır
        View animBtnView = this.inputBar.findViewById(R.id.chat_animation_button);
        if (animBtnView != null)
        {
            ImageView animationButton = (ImageView) animBtnView;
            animationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // These statics tell the animation screen where to send and which field to
                    // fill; setting pmFragment also makes addMessage treat this tab as the active
                    // one.
                    SaboAnimLoader.pmRecipient  = recipient;
                    SaboAnimLoader.pmFragment   = PrivateMessageFragment.this;
                    SaboAnimLoader.pmEditText   = messageInput;
                    Context ctx = getContext();
                    ctx.startActivity(new Intent(ctx, AnimationActivity.class));
                }
            });
        }

        // findViewById searches only inputBar and its children, so the layout must place the list
        // inside the input bar view.
        this.messageList = (ListView) this.inputBar.findViewById(R.id.chat_datalist);

        this.messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each touch-down the emoji popup and soft keyboard close and focus moves to
                // the list; returning false lets the list still handle the touch for scrolling and
                // taps.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (keyboardHelper != null) keyboardHelper.hide();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.requestFocus();
                }
                return false;
            }
        });

        this.adapter = new MessageListAdapter(this.itemList, getLayoutInflater().getContext());
        this.messageList.setAdapter(this.adapter);
        Context ctx = getContext();
        // The bridge is attached only when a context exists, and it receives recipient as it
        // stands at this point.
        if (ctx != null) SaboPmBridge.attach(this.messageList, ctx, this.recipient);
    }

    /**
     * Normalizes incoming or echoed HTML by plain text replacement, resolves an animation address
     * for it, records it in SaboPmBridge history and appends a TextItem. updateUi only sets the
     * new item's visibility.
     */
    public void addMessage(String messageHTML, String senderName, Boolean senderInfoVisible, Boolean updateUi)
    {

        Log.d("SaboP1", messageHTML);

        // The count rises before the empty check further down, so a message that convertAni
        // empties is still counted.
        if(!this.blocked) this.messageCount++;
        messageHTML = messageHTML.replace("<br><br>", "");
        messageHTML = messageHTML.replace("res://resources.dll/10/EM", "file:///android_res/drawable/em");

        // Metin ifadelerini gif etiketine çevir
        for (Map.Entry entry : AppGlobals.titleMap.entrySet()) {
            String txtImage = "<img src=" + (char) 34 + "file:///android_res/drawable/" + ((String) entry.getKey()).toLowerCase() + ".gif" + (char) 34 + ">";
            messageHTML = messageHTML.replace((CharSequence) entry.getValue(), txtImage);
        }
        messageHTML = ChatUtils.convertAni(messageHTML);
        if (messageHTML.length() < 1) return;

        // Emoticon replacements
        messageHTML = messageHTML.replace("res://resources.dll/10/EM", "file:///android_res/drawable/em").replace("<emoji>emoji_", "&#x").replace("</emoji>", ";");

        if (messageHTML.contains("EM")) {
            // Counting down from 79 replaces longer codes first: in "EM12", i = 12 matches before
            // i = 1 could turn it into the code for EM1 followed by a stray 2.
            for (int i = 79; i >= 0; i--) {
                messageHTML = messageHTML.replaceAll("EM"+i, "&#" + AppGlobals.badgeMap.get("EM"+i) + ";");
            }
        }

        for (Map.Entry entry : AppGlobals.badgeMap.entrySet()) {
            CharSequence input1 = (CharSequence) entry.getKey();
            // Each badgeMap value is cast to Integer, so a value of another type throws
            // ClassCastException; every key is replaced by its decimal character reference.
            String input2 = "&#" + ((Integer)entry.getValue()).toString() + ";";
            messageHTML = messageHTML.replace(input1, input2);
        }
        // animLabel: mesajdaki animasyonun adresi
        String animLabel = null;
        // The trimmed copy is used only for the two shortcut tests; the later checks look at the
        // untrimmed text.
        String trimmedHTML = messageHTML.trim();

        // "ani<n>" kısayolu
        if (trimmedHTML.startsWith("ani"))
        {
            try {
                if (trimmedHTML.length() > 3) {
                   String numStr = trimmedHTML.substring(3, trimmedHTML.length());
                   Integer num = Integer.parseInt(numStr);
                   if (num >= 0 && num < AppGlobals.pendingMessages.size()) {
                       animLabel = AppGlobals.pendingMessages.get(num);
                       if (!animLabel.startsWith("http")) animLabel = "file:///android_res/drawable/" + animLabel;
                   }
                }
            } catch (NumberFormatException e) {
               // Sayı değil, animLabel boş kalır
            }
        }
        // "/#<n>#" kısayolu
        if (trimmedHTML.startsWith("/#") && trimmedHTML.endsWith("#")) {
             try {
                int animIndex = Integer.parseInt(trimmedHTML.substring(2, trimmedHTML.length() - 1));
                if (animIndex >= 0 && animIndex < AppGlobals.pendingMessages.size()) {
                    animLabel = AppGlobals.pendingMessages.get(animIndex);
                    if (!animLabel.startsWith("http")) animLabel = "file:///android_res/drawable/" + animLabel;
                }
             } catch (NumberFormatException e) {
             }
        }
        // Animasyon bulunduysa mesajı img etiketine çevir
        if (messageHTML.startsWith("http") && messageHTML.endsWith(".gif"))
        {
            // URL → <img> ekle
            if (animLabel == null) animLabel = messageHTML;
            messageHTML = "<img src=\"" + messageHTML + "\" class=\"a\">";
        } else if (animLabel != null)
        {
            messageHTML = "<img src=\"" + animLabel + "\" class=\"a\">";
        }

        // Debug: label sonucunu logla
        if (animLabel != null) Log.d("SaboP1", "v7=SET"); else Log.d("SaboP1", "v7=null");

        // animLabel hâlâ null ise mesaja bak: "animation_..." veya "<img src=http" var mı?
        if (animLabel == null)
        {
            // animation_<n>. biçimi
            if (messageHTML.contains("animation_"))
            {
                // Fallback when no label is set: an animation_<n>. pattern takes
                // pendingMessages[n] as it is, without the drawable prefix the shortcuts add, and
                // an index outside 0 to size-1 leaves the label unset.
                int idx1 = messageHTML.indexOf("animation_");
                if (idx1 >= 0) {
                    int start = idx1 + "animation_".length();
                    int end = messageHTML.indexOf(".", start);
                    if (end >= 0) {
                        String numStr = messageHTML.substring(start, end);
                        try {
                            int animIndex = Integer.parseInt(numStr);
                            if (AppGlobals.pendingMessages != null && animIndex < AppGlobals.pendingMessages.size() && animIndex >= 0) {
                                Object animObj = AppGlobals.pendingMessages.get(animIndex);
                                if (animObj != null) animLabel = (String) animObj;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
            // <img src="http..."> içindeki adres
            if (animLabel == null && messageHTML.contains("<img src=\"http"))
            {
                // The address is cut from the first <img src=" in the text, found by indexOf, up
                // to the next quote.
                int tagStart = messageHTML.indexOf("<img src=\"");
                if (tagStart >= 0) {
                    int srcStart = tagStart + "<img src=\"".length();
                    int srcEnd = messageHTML.indexOf("\"", srcStart);
                    if (srcEnd >= 0) {
                        animLabel = messageHTML.substring(srcStart, srcEnd);
                    }
                }
            }
        }

        // Sohbet geçmişine kaydet
        boolean hasSender = !senderName.isEmpty();
        // Every message goes into the bridge history whether or not this tab is shown, and an
        // empty senderName marks it as having no sender.
        SaboPmBridge.addHistoryOnly(messageHTML, hasSender, recipient);

        // Bu PM sekmesi aktif ise yeni mesajı canlı ekle
        if (SaboAnimLoader.pmFragment == this) {
            // Live display happens only when this fragment is the one last stored in
            // SaboAnimLoader.pmFragment.
            SaboPmBridge.addMsg(messageHTML, hasSender);
        }

        android.content.Context ctx = getContext();
        // A detached fragment has no context, so the last one stored in SaboImageGetter.sCtx is
        // used; with no context at all the HTML is parsed without an image getter, so images are
        // not loaded.
        if (ctx == null) { ctx = SaboImageGetter.sCtx; }
        android.text.Spanned htmlText;
        if (ctx != null) {
            SaboImageGetter.sCtx = ctx; // statik context'i güncelle
            htmlText = android.text.Html.fromHtml(messageHTML, new SaboImageGetter(ctx), null);
        } else {
            htmlText = android.text.Html.fromHtml(messageHTML);
        }
        String htmlString   = HtmlEscaper.escape(messageHTML);

        String chatMessage = "";

        this.textList.add(chatMessage + htmlString);

        TextItem chatItem = new TextItem();
        chatItem.setText(htmlText);
        chatItem.setVisible(updateUi);
        this.itemList.add(chatItem);
        chatItem.label = animLabel;
        // Before onCreateView the adapter is null; the item stays in itemList and appears once the
        // adapter is built over that list.
        if (this.adapter != null)
        {
            Runnable notifyRunnable = new SaboNotifyRunnable(this.adapter, this.messageList);
            // The notify is posted to SaboImageLoader.handler when one exists; otherwise it runs
            // right away on the calling thread.
            Handler handler = SaboImageLoader.handler;
            if (handler != null) handler.post(notifyRunnable);
            else notifyRunnable.run();
        }
    }

}
