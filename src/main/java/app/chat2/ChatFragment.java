/*
 * Runs the room chat screen: an input bar with send, emoji, animation and audience-menu controls
 * above a WebView that shows chat lines as HTML. Sending escapes the typed text, swaps in title
 * images, emoji images and animation tags, and wraps the result in a colored FONT tag. It then
 * shows the line locally through appendChatLine and sends it over AppGlobals.socketClient through
 * sendMessageRecord. appendChatLine buffers HTML in AppState.pendingChatHtml and pushes it into
 * the page's addChat script only once AppState.chatPageReady is set. The WebChromeClient installed
 * by setupWebView sets that flag when the page reaches 100 percent.
 */
package app.chat2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.ContextCompat;

import app.chat.MessageType;
import app.chat4.AppState;
import app.emoji.EmojiPopup;
import app.keyboard.SoftKeyboardDetector;
import app.model.ChatTarget;
import app.model.UserClass;
import app.model.UserStatus;
import app.text.HtmlEscaper;

import app.chat3.AppGlobals;
import app.chat3.ChatUser;
import app.chat3.ChatUtils;
import app.chat3.PrivateMessageFragment;
import app.chat3.TitleFormatter;

import com.taldatro.patch.SaboAnimLoader;
import com.mirolio.mobile.AnimationActivity;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class ChatFragment extends android.support.v4.app.Fragment {


    private ArrayAdapter adapter;
    private MainActivity mainActivity;


    /**
     * Time in milliseconds of the last click that passed the 500 ms anti-flood check.
     */
    private long lastSendTime = 0;
    private long lastEventTime = 0;
    private boolean isPending = false;
    private int retryCount = 0;
    public EmojiPopup emojiPopup;
    ImageView animButton;
    Button menuButton;
    EmojiconEditText inputField;
    View rootView;
    ImageView sendButton;
    ImageView emojiButton;
    WebView webView;
    /**
     * Kept in sync by the soft keyboard listener registered in initViews.
     */
    public boolean keyboardVisible = false;
    TextView eqLabel;
    /**
     * Emptied by clearChat together with a refresh of the adapter when one is set.
     */
    private ArrayList messageHistory = new ArrayList();
    /**
     * Raw page template read from resources in setupWebView, before its RP placeholders are
     * replaced.
     */
    String htmlTemplate = "";
    /**
     * While true, onProgressChanged ignores progress events. setupWebView clears it only after it
     * starts a template load, so only that load can mark the page ready.
     */
    private boolean pageLoaded;

    public ChatFragment() {
        this.pageLoaded = true;
    }


    private void sendInvite(String answer, String nick) {
        String[] array = new String[2];
        array[0] = answer;
        array[1] = nick;
        AppGlobals.socketClient.sendCommand(MessageType.InviteOne2One, array);
    }


    /**
     * Looks up and wires every control in the input bar. onCreateView calls it right after
     * inflation and before webView is assigned, so nothing here may touch webView.
     */
    private void initViews(View view) {
        rootView = view.findViewById(R.id.chat_root);
        emojiButton = (ImageView) rootView.findViewById(R.id.emoji_button);
        sendButton = (ImageView) rootView.findViewById(R.id.send_button);
        animButton = (ImageView) rootView.findViewById(R.id.animButton);

        // Clears the loader's pmRecipient and pmFragment and gives it this input field before
        // launching AnimationActivity with request code 1. The result arrives in onActivityResult.
        animButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SaboAni", "ROOM ANIM BUTTON CLICKED - clearing pmRecipient");
                SaboAnimLoader.pmRecipient = null;
                SaboAnimLoader.pmFragment = null;
                ArrayList list = AppGlobals.pendingMessages;
                if (list != null) {
                    String.valueOf(list.size());
                    Log.d("SaboAni", "B0.size()=" + AppGlobals.pendingMessages.size());
                } else {
                    Log.d("SaboAni", "B0 is NULL!");
                }
                SaboAnimLoader.roomEditText = inputField;
                Intent intent = new Intent(getActivity(), AnimationActivity.class);
                startActivityForResult(intent, 1);
                Log.d("SaboAni", "AnimationActivity launched");
            }
        });

        this.inputField = (EmojiconEditText) rootView.findViewById(R.id.send_text_input);
        // Send on the send or done IME action or on an Enter key press
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The ACTION_DOWN condition makes a hardware Enter press send once, because the
                // key also produces an ACTION_UP event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    ChatFragment.this.sendButton.performClick();
                    return true;
                }
                return false;
            }
        });

        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setClickable(true);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // setStylusHandwritingEnabled is looked up by name at runtime, so a missing method only
        // logs an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                // Android 14 ve üzerinde stylus barı kapatmak için
                View.class.getMethod("setStylusHandwritingEnabled", new Class[]{boolean.class})
                        .invoke(inputField, new Object[]{false});
            } catch (Exception e) {
                Log.e("MiroLio", "Stylus bar kapatılamadı.");
            }
        }
        // This later setInputType replaces the earlier one, so the field ends up as
        // filter-variation text with suggestions turned off.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // A tap forces focus and asks the input method to show the keyboard with SHOW_FORCED.
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        // The popup is built around the root view, the input field and the emoji button, and init
        // runs before the edit text is attached.
        this.emojiPopup = new EmojiPopup(rootView.getContext(), rootView, inputField, emojiButton);
        emojiPopup.init();
        emojiPopup.setEditText(inputField);

        // When the keyboard closes, the emoji popup is hidden as well. keyboardVisible tracks both
        // directions.
        if (emojiPopup.keyboardDetector != null) {
            emojiPopup.keyboardDetector.setListener(new SoftKeyboardDetector.SoftKeyboardListener() {
                @Override
                public void onKeyboardClosed() {
                    keyboardVisible = false;
                    Log.wtf("Keyboard", "KLAVYE KAPANDI - ZORLA BAĞLANDI");
                    if (emojiPopup != null) {
                        emojiPopup.hide();
                    }
                }

                @Override
                public void onKeyboardOpened(int height) {
                    keyboardVisible = true;
                    Log.wtf("Keyboard", "KLAVYE AÇILDI - ZORLA BAĞLANDI");
                }
            });
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                android.view.View.class.getMethod("setStylusHandwritingEnabled", new Class[]{boolean.class})
                        .invoke(inputField, new Object[]{false});

                // These IME options are applied only when the reflective call above succeeds. They
                // give the keyboard a send action, which the editor-action listener treats as a
                // click on send.
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
                Log.d("MiroLio", "Android 16 Stylus bar Reflection ile başarıyla kapatıldı.");
            } catch (Exception e) {
                Log.e("MiroLio", "Stylus bar kapatma hatası: " + e.getMessage());
            }
        }

        // Sadece Android 8.0 (Oreo) ve üzeri için otomatik doldurmayı kapat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            inputField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        // Audience menu: item ids 0, 1 and 2 (public, private, team) are stored as text in
        // AppGlobals.defaultCode. That value is sent with the next message and then reset by
        // sendMessageRecord.
        this.menuButton = (Button) rootView.findViewById(R.id.menu_button);
        menuButton.setText(getString(R.string.avatar_public));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
                popupMenu.getMenu().clear();
                popupMenu.getMenu().add(1, 0, 0, getText(R.string.avatar_public));
                // A roomType ordinal above Vip offers private and team according to the permission
                // flags. If both flags are 0 the method returns before show, so no menu appears.
                // For example, privateOption 1 with teamOption 0 shows public and private.
                if (AppGlobals.preferences.roomType.ordinal() > UserClass.Vip.ordinal()) {
                    if (AppGlobals.preferences.permissions.teamOption == 0 && AppGlobals.preferences.permissions.privateOption == 0) {
                        return;
                    }
                    if (AppGlobals.preferences.permissions.privateOption == 1) {
                        popupMenu.getMenu().add(1, 1, 0, getText(R.string.avatar_private));
                    }
                    if (AppGlobals.preferences.permissions.teamOption == 1) {
                        popupMenu.getMenu().add(1, 2, 0, getText(R.string.avatar_team));
                    }
                }
                // A roomType ordinal at or below Vip gets the private item only when
                // vipPrivateOption is 1.
                if (AppGlobals.preferences.roomType.ordinal() <= UserClass.Vip.ordinal() && AppGlobals.preferences.permissions.vipPrivateOption == 1) {
                    popupMenu.getMenu().add(1, 1, 0, getText(R.string.avatar_private));
                }
                // Items from menu_language are added after the audience items. Their ids also go
                // into defaultCode, but only ids 0 to 2 change the button label.
                popupMenu.getMenuInflater().inflate(R.menu.menu_language, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        AppGlobals.defaultCode = String.valueOf(menuItem.getItemId());
                        if (menuItem.getItemId() == 0) {
                            menuButton.setText(getString(R.string.avatar_public));
                        }
                        if (menuItem.getItemId() == 1) {
                            menuButton.setText(getString(R.string.avatar_private));
                        }
                        if (menuItem.getItemId() == 2) {
                            menuButton.setText(getString(R.string.avatar_team));
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // GÖNDERME BUTONU MANTIĞI (Anti-Flood & Yetki Kontrolü)
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anti-Flood
                long currentTime = System.currentTimeMillis();
                // Example: an accepted click at t=1000 followed by one at t=1300 gives a gap of
                // 300, which is under 500, so the second click only shows a toast.
                if (currentTime - lastSendTime < 500L) {
                    Toast.makeText(mainActivity, "Anti-Flood!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recorded before the status and empty-text checks, so a click rejected below
                // still restarts the 500 ms window.
                lastSendTime = currentTime;
                new Date().getTime();
                AppGlobals.lastSyncDate.getTime();
                // An Invisible status blocks sending, and so does a false result from
                // ChatUtils.canAdminister.
                if (AppGlobals.currentUser.status.ordinal() == UserStatus.Invisible.ordinal()) {
                    Toast.makeText(mainActivity, getString(R.string.only_unknowns_and_lords_can_use_invisible_feature), Toast.LENGTH_SHORT).show();
                } else if (!ChatUtils.canAdminister()) {
                    Toast.makeText(mainActivity, getString(R.string.message_is_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    String escapedHtml = ChatUtils.escapeHtml(inputField.getText().toString());
                    // Empty input sends nothing and leaves the field as it is.
                    if (escapedHtml.length() < 1) {
                        return;
                    }
                    Log.d("out3", escapedHtml);
                    String textReplacements = ChatUtils.applyTextReplacements(escapedHtml);
                    // Each titleMap value found in the text becomes an img that points at the
                    // drawable named by its key plus ".gif". shouldInterceptRequest later serves
                    // that drawable from resources.
                    Iterator iterator = AppGlobals.titleMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                        textReplacements = textReplacements.replace(entry.getValue(), "<img src=\"file:///android_res/drawable/" + entry.getKey() + ".gif\">");
                    }

                    String unescaped = HtmlEscaper.toHtmlEntities(textReplacements);
                    Log.d("NewChatText", unescaped);
                    String escapeString = String.format("<FONT color=%s>%s</FONT>", AppGlobals.cacheStore.chatTextColor, unescaped);
                    // Each lowercase hex entity left by the conversion above becomes an emoji
                    // image named by its code. For example, "&#x1f600;" becomes an img ending in
                    // "1f600.png".
                    escapeString = escapeString.replaceAll("&#x([0-9a-f]+);", "<img src=\"https://cdn.jsdelivr.net/gh/twitter/twemoji@14.0.2/assets/72x72/$1.png\"/>");

                    String animatedHtml = ChatFragment.this.replaceAnimationTags(escapeString);
                    Log.d("Animations:", animatedHtml);

                    ChatUser u1 = AppGlobals.currentUser;
                    // The title-formatted copy, carrying the user's tag, nick, rank and address,
                    // is only shown locally. The server receives the unformatted animatedHtml.
                    String formattedMe = TitleFormatter.formatTitle(animatedHtml, u1.displayTag, u1.nickName, u1.rank, u1.ipAddress, ChatTarget.Channel);

                    ChatFragment.this.appendChatLine("", formattedMe);

                    Log.d("SENDMESSAGE", animatedHtml);
                    ChatFragment.this.sendMessageRecord(animatedHtml);

                    inputField.setText("");
                }
            }
        });
    }

    /**
     * Sends [defaultCode, html] as a Message command. It then resets the code to "0" and the label
     * to public, so a private or team choice covers one message only. getString throws while the
     * fragment is detached, hence the try.
     */
    private void sendMessageRecord(String html) {
        String[] array = new String[2];
        array[0] = AppGlobals.defaultCode;
        array[1] = html;
        AppGlobals.socketClient.sendCommand(MessageType.Message, array);
        AppGlobals.defaultCode = "0";
        try {
            menuButton.setText(getString(R.string.avatar_public));
        } catch (Exception ignored) {
        }
    }

    /**
     * Recolors each view from AppState, skipping views that do not exist yet. Each icon is mutated
     * before tinting so the filter stays on this copy of the drawable. The call ends in
     * setupWebView, which reloads the page only when chatPageReady is false.
     */
    public void applyTheme() {
        Log.d("tabChat DESGIN", "DESİGN GELDİ");
        if (this.rootView != null) {
            this.rootView.setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
        }
        if (this.inputField != null) {
            this.inputField.setTextColor(ChatUtils.parseColorSafe(AppState.themeTextColor));
            this.inputField.getBackground().setColorFilter(ChatUtils.parseColorSafe(AppState.themeTextColor), PorterDuff.Mode.SRC_ATOP);
        }
        if (this.sendButton != null) {
            Drawable sendIcon = this.getResources().getDrawable(R.drawable.ic_send).mutate();
            sendIcon.setColorFilter(ChatUtils.parseColorSafe(AppState.themeTextColor), PorterDuff.Mode.SRC_ATOP);
            this.sendButton.setImageDrawable(sendIcon);
        }
        if (this.emojiButton != null) {
            Drawable emojiIcon = this.getResources().getDrawable(R.drawable.ic_smile).mutate();
            emojiIcon.setColorFilter(ChatUtils.parseColorSafe(AppState.themeTextColor), PorterDuff.Mode.SRC_ATOP);
            this.emojiButton.setImageDrawable(emojiIcon);
        }
        if (this.animButton != null) {
            Drawable animIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_anim).mutate();
            animIcon.setColorFilter(ChatUtils.parseColorSafe(AppState.themeTextColor), PorterDuff.Mode.SRC_ATOP);
            this.animButton.setImageDrawable(animIcon);
        }
        if (this.menuButton != null) {
            this.menuButton.setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
            this.menuButton.setTextColor(ChatUtils.parseColorSafe(AppState.themeTextColor));
        }
        this.setupWebView();
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    /**
     * Anything other than RESULT_OK with data is dropped. Otherwise the animation extra is only
     * read and logged here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.e("Chat", "GIF seçilmedi veya veri boş döndü.");
            return;
        }

        // GIF verisini al
        if (data.hasExtra("animation")) {
            String animPath = data.getStringExtra("animation");
            if (animPath != null) {
                Log.d("YENI ANI ",animPath);
            }
        }
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Inflates the layout and wires the controls, then finds the WebView. Until this runs,
     * appendChatLine and clearChat have no webView to use.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_chat, viewGroup, false);
        this.initViews(this.rootView);
        this.webView = (WebView) this.rootView.findViewById(R.id.chat_webview);
        // On API 35 and above, the window is told to fit system windows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (getActivity() != null) {
                getActivity().getWindow().setDecorFitsSystemWindows(true);
            }
        }
        // chat_root is the same view that initViews stores as rootView; it gets 5 px of bottom
        // padding.
        View bottomBar = rootView.findViewById(R.id.chat_root);
        if (bottomBar != null) {
            bottomBar.setPadding(0, 0, 0, 5);
        }

        // A touch on the chat area hides the emoji popup and the keyboard. Returning false lets
        // the WebView still scroll and follow links.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (emojiPopup != null) {
                        emojiPopup.hide();
                    }
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    view.requestFocus();
                }
                return false;
            }
        });
        return this.rootView;
    }

    /**
     * Adds one line to the buffer and then flushes the buffer to the page if it is ready. An empty
     * message skips the buffering and only flushes. onProgressChanged relies on this by calling
     * appendChatLine("", "") once the page loads.
     */
    public void appendChatLine(String username, String message) {
        if (message.length() > 0) {
            // Single quotes become double quotes, so quoted attributes in the HTML keep one quote
            // style.
            String lineHtml = message.replace('\'', '\"');
            Log.d("MSG", AppState.pendingChatHtml);

			// --- SABT RESİM DOSYA İSİMLERİNİ ANDROİD YEREL KAYNAĞINA YÖNLENDİRME ---
			lineHtml = lineHtml.replace("res://resources.dll/10/EM", "res://resources.dll/10/em")
				.replace("res://resources.dll/10/", "file:///android_res/drawable/")
				.replace("UT_KINGBOSS", "ut_kingboss.png")
				.replace("UT_KING", "ut_king.png")
				.replace("UT_LORD", "ut_lord.png")
				.replace("UT_OWNER", "ut_owner.png")
				.replace("UT_QUEEN", "ut_queen.png")
				.replace("UT_STAFF5", "ut_staff5.png")
				.replace("UT_STAFF8", "ut_staff8.png")
				.replace("UT_SUPERVISOR", "ut_supervisor.png")
				.replace("UT_GHOST", "ut_ghost.png")
				.replace("UT_MASTER", "ut_master");
				Log.d("SABOT1", lineHtml);
            // With animations on, tags are converted, and a line whose visible text from
            // Html.fromHtml is empty is dropped before buffering.
            if (AppGlobals.cacheStore.displayAnimations) {
                lineHtml = ChatUtils.convertAnimationTags(lineHtml);
                if (Html.fromHtml(lineHtml).toString().length() < 1) {
                    return;
                }
            }

            // A username longer than one character is prefixed in bold with a non-breaking space.
            if (username.length() > 1) {
                lineHtml = "<span><b>" + username + "&nbsp;</b></span>" + lineHtml;
            }
			lineHtml = lineHtml + "<br>";

            AppState.pendingChatHtml = AppState.pendingChatHtml + lineHtml;
            AppState.chatLines.add(lineHtml);
            // Keeps at most 60 lines: the 61st add removes the oldest.
            if (AppState.chatLines.size() > 60) {
                AppState.chatLines.remove(0);
            }
        }

        if (AppState.chatPageReady) {
            // Backslashes are doubled before single quotes are escaped, so the backslashes added
            // for quotes are not doubled again. For example, "it's" becomes "it\'s" inside the
            // single-quoted JavaScript string.
            String script = "javascript:addChat('" + AppState.pendingChatHtml.replace("\\", "\\\\").replace("'", "\\'") + "');";
            this.webView.loadUrl(script);
            // A very large y offset scrolls to the bottom. The buffer is cleared only after it has
            // been handed to the page.
            webView.scrollTo(0, 1000000000);
            AppState.pendingChatHtml = "";
        }

    }

    /**
     * Goes through the full send path, so the anti-flood and permission checks apply.
     */
    public void showScoreTable() {
        inputField.setText("score table");
        sendButton.performClick();
    }

    /**
     * Clears the page through its clearChat script and empties messageHistory. AppState.chatLines
     * and pendingChatHtml are left as they are.
     */
    public void clearChat() {
        Log.d("ClearTEXT", "START");
        String script = "javascript:clearChat();";
        this.webView.loadUrl(script);
        this.webView.scrollBy(0, 9999999);
        this.webView.scrollTo(0, 9999999);
        this.messageHistory.clear();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setupWebView() {
        this.pageLoaded = true;
        if (this.webView != null) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setBuiltInZoomControls(false);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.addJavascriptInterface(new HtmlBridge(), "HtmlViewer");
            this.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					if (url.contains("nickname://")) {
						String nick = url.replaceAll("nickname://", "");
						if (AppGlobals.roomUsers.containsKey(nick)) {
							ChatUser user = AppGlobals.roomUsers.get(nick);
							PrivateMessageFragment existingUser = ChatUtils.getOrCreatePrivateChat(user.userKey, user.name, user.nickName, user.status, user.rank);
							if (existingUser != null) {
								ChatUtils.openPrivateChat(mainActivity, nick);
							}
						}
					}
					if (url.contains("ok://")) {
						String nick = url.replaceAll("ok://", "");
						ChatFragment.this.sendInvite("ok", nick);
					}
					if (url.contains("cancel://")) {
						String nick = url.replaceAll("cancel://", "");
						ChatFragment.this.sendInvite("cancel", nick);
					}
					return true;
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
					if (url.contains("android_res/drawable/")) {
						String assetPath = url.substring(url.lastIndexOf('/') + 1);

						// Uzantıyı temizle (.gif, .png)
						int dot = assetPath.lastIndexOf('.');
						String baseName = dot >= 0 ? assetPath.substring(0, dot) : assetPath;

						Resources res = getContext().getResources();
						int id = res.getIdentifier(baseName, "drawable", "com.mirolio.mobile");

						if (id != 0) {
							// DRAWABLE ERİŞ
							InputStream is;
							try {
								is = res.openRawResource(id);
							} catch (Resources.NotFoundException e) {
								return null;
							}

							// MIME TYPE
							TypedValue typedValue = new TypedValue();
							res.getValue(id, typedValue, true);
							// The MIME type defaults to GIF and switches to PNG or WebP according
							// to the resolved resource file path.
							String mimeType = "image/gif";
							if (typedValue.string != null) {
								String resPath = typedValue.string.toString();
								if (resPath.endsWith(".png")) mimeType = "image/png";
								else if (resPath.endsWith(".webp")) mimeType = "image/webp";
							}

							return new WebResourceResponse(mimeType, "UTF-8", is);
						}
					}
					return null;
				}
			});
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    // Progress is handled only after setupWebView has started a template load.
                    if (ChatFragment.this.pageLoaded) {
                        return;
                    }
                    Log.d("WEBClient", "LOADED > " + String.valueOf(progress) + " --- " + String.valueOf(AppState.chatPageReady));
                    // The page counts as not ready until progress reaches 100. At that point the
                    // lines buffered meanwhile are flushed by appendChatLine("", "").
                    AppState.chatPageReady = false;
                    if (progress == 100) {
                        AppState.chatPageReady = true;
                        ChatFragment.this.appendChatLine("", "");
                        ChatFragment.this.webView.scrollTo(0, 1000000000);
                    }
                    try {
                        ChatFragment.this.webView.scrollTo(0, 1000000000);
                    } catch (Exception e) {
                        Log.d("onProgressChanged", e.getStackTrace().toString());
                    }

                    super.onProgressChanged(webView, progress);
                }
            });
            this.htmlTemplate = this.getContext().getResources().getString(R.string.chat_html_template);

            // The template's RP placeholders take the font size, the text colors, a fixed font
            // list and the background.
            String html = this.htmlTemplate.replace("RPFontSize", AppGlobals.cacheStore.fontSize);

            html = html.replace("RPFColor", "#" + AppState.textColor);
            html = html.replace("RPFBodyColor", "#" + AppState.textColor);
            html = html.replace("RPFontName", "Verdana, Arial");
            // A background image URL longer than 5 characters is used with the background color
            // behind it. Otherwise the color alone is used.
            if (AppState.backgroundImageUrl != null && AppState.backgroundImageUrl.length() > 5) {
                html = html.replace("RPBackColor", "url(\"" + AppState.backgroundImageUrl + "\") #" + AppState.backgroundColor);
            } else {
                html = html.replace("RPBackColor", "#" + AppState.backgroundColor);
            }

            Log.d("DESIGN", "YENI 1 > " + html);
            // The template is loaded only while the page is not ready, so rethemes after that
            // leave the page and pageLoaded unchanged. The drawable base URL lets relative image
            // names resolve to the drawable folder.
            if (!AppState.chatPageReady) {
                Log.d("DESIGN", "YENI 2 > " + html);
                this.webView.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF-8", null);
                this.pageLoaded = false;
            }
            Log.d("DESIGN", "END");

        }
    }

    /**
     * Accepts "aniN" or a file name like "animation_N.gif". For example, "ani3" gives index "3"
     * and "animation_7.gif" gives "7".
     */
    public void sendAnimationDirect(String chatAniText) {
        Log.d("SaboAni", "B1() direct send");
        String aniIndex;
        if (chatAniText.startsWith("ani")) {
            aniIndex = chatAniText.substring(3, chatAniText.length());
        } else {
            String[] parts = chatAniText.split(Pattern.quote("."));
            String name = parts[0];
            aniIndex = name.replace("animation_", "");
        }

        String aniHtml;
        try {
            int slot = Integer.parseInt(aniIndex);
            // An index inside pendingMessages uses that entry: an http value as a direct URL, and
            // any other value as a resource path that appendChatLine later rewrites. An index out
            // of range or not a number falls back to "animation_<index>.gif".
            if (slot < AppGlobals.pendingMessages.size() && slot >= 0) {
                String animationValue = AppGlobals.pendingMessages.get(slot);
                if (!animationValue.startsWith("http")) {
                    aniHtml = "<img src=\"res://resources.dll/10/" + animationValue + "\">";
                } else {
                    aniHtml = "<img src=\"" + animationValue + "\">";
                }
            } else {
                // Fallback
                aniHtml = "<img src=\"res://resources.dll/10/animation_" + aniIndex + ".gif\">";
            }
        } catch (NumberFormatException e) {
            aniHtml = "<img src=\"res://resources.dll/10/animation_" + aniIndex + ".gif\">";
        }

        // The title-formatted line is shown locally, while the bare img HTML is sent. This path
        // skips the anti-flood and permission checks of the send button.
        ChatUser u = AppGlobals.currentUser;
        String title = TitleFormatter.formatTitle(aniHtml, u.displayTag, u.nickName, u.rank, u.ipAddress, ChatTarget.Channel);
        appendChatLine("", title);
        sendMessageRecord(aniHtml);
    }

    /**
     * Walks the indexes from highest to lowest so that "ani12" is replaced before "ani1" can match
     * its first four characters. Null entries are skipped. Local names are written with
     * "tempfile_" during the loop and turned back to "animation_" at the end.
     */
    public String replaceAnimationTags(String message) {
        int i = AppGlobals.pendingMessages.size() - 1;
        for (; i >= 0; i--) {
            if (i < AppGlobals.pendingMessages.size()
                    && AppGlobals.pendingMessages.get(i) != null) {
                String animationValue = AppGlobals.pendingMessages.get(i);
                if (!animationValue.startsWith("http")) {
                    String assetName = animationValue.replace("animation_", "tempfile_");
                    message = message.replace("ani" + String.valueOf(i), "<img src=\"file:///android_res/drawable/" + assetName + "\">");
                } else {
                    message = message.replace("ani" + String.valueOf(i), "<img src=\"" + animationValue + "\">");
                }
            }
        }
        // tempfile_'ı normal orjinal kaynak dosya adına geri döndürme
        message = message.replace("tempfile_", "animation_");
        return message;
    }

    /**
     * Exposed to page scripts as HtmlViewer by setupWebView.
     */
    class HtmlBridge {
        @JavascriptInterface
        public void processHTML(final String html) {
            Log.i("processed html", html);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String html2 = Html.fromHtml(html).toString();
                    Log.i("oAuthDetails", html2);
                }
            });
            thread.start();
        }
    }

}
