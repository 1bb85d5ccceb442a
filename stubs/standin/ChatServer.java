/*
 * Stand-in for the chat server that app.chat.SocketClient talks to (the real one can't be had here). Plain Java
 * (JDK + Gson), run in the app's JVM or standalone (main). Users, rooms, settings and a quiz bot live in memory,
 * loaded from stubs/standin/sites.json and quiz.txt.
 * Wire: a raw token + "[eol]", echoed by the client; then frames of Base64(zlib(UTF-8 text)) + "[eol]":
 *   server: token SOH type STX f0 ETX f1 .. [EOT next message of the same type]
 *   client: n ENQ md5(type+token+"YOUR_MESSAGE_SALT"+n+secs) ENQ secs SOH type STX v0 ETX .. date ETX
 * type: C client sends -> reaction; S server sends
 *  1 Welcome  S [greeting]; C [gender,url,account,device,..,status(5),..,version(9),..,nick(12),password(13),..]
 *             -> Error | Password (registered nick, wrong password) | Login prefs
 *  2 Password S [prompt]; C [password] -> Login prefs | Password | Error 25 at the third miss
 *  3 Error    S [ErrorCode ord, name]
 *  4 Login    S [class, welcome, title, options JSON, emoticons k SI v SO.., host, port, permissions (a digit a flag, Permissions.parse),
 *             topic, title, .., "1"(22)]; C [normal|adv, F0|F1, name, 0|1] -> UserData, SiteUserList users.. end
 *  5 UserData S own 27-field user record
 *  6 Join     C [roomId, password, moveKey] -> UserList to the joiner, Join record to the room, SiteUserList join,
 *             RoomCount, ChangeMicTime(30) [minutes], quiz welcome | Error 28/44/45/46/47; the banned land in 99
 *  7 Leave    S [ch, key, 0 went to|1 left, room] to the room, [pm, key, 1, offline] to the rest of the site
 *  8 UserList S [start, 19 room fields] [userlist, 0, record].. [end, room]
 *  9 SiteUserList S [users|join, 26 fields] [leave, key] [end]
 * 11 Hand     C [] toggle, [1] raise, [0] lower -> S [key, -, level] to the room (queue 1001.., idle 6010)
 * 12 Status   C [status] -> S [key, status] to the room
 * 14 Message  C [0 room|1 staff|2 site, html] -> S [target, class, status, key, nick, nickname, "", key, html, bg]
 * 15 Ban      C [key, -, -, BlockType, 1|0, ..] -> S [key, admin, class, BlockType, 1|0] + Action, to the room
 * 16 Kick     C [key, KickType] -> S [key, KickType, admin, admin, status, class] to the target, Action; dropped
 * 17 RoomList C [""] -> S [name, id, "**" if locked, position, 1].. [$end$], then SiteUserList
 * 19 ClearText C [] from staff (a desktop client; the app only reads it) -> S [clear] + Action, to the room
 * 20/21      C Free/TakeMicrophone = Microphone free/take; S 20 to a speaker whose talk time is up
 * 23 Action   S [ServerAction ord, -, admin, -, -, target]
 * 28 MoveToRoom C [key, roomId] -> S [moveKey, roomId] to the target (the key passes a room password)
 * 29 CheckIgnore C [key] -> S [key, 1 blocked|0]
 * 31 InviteOne2One C [request|ok|cancel, key] -> S [request|cancel, key] to the other; ok: [join, roomId] to both
 * 36 PrivateMessage C [toKey, colour, html] -> S [class, status, key, nick, nickname, display, html] to toKey
 * 40 Microphone C [take|free] -> S [status, true] to the speaker, [take, key, 1|0, level] to the room; busy: queued
 * 41 Audio    C [<micKey>UID..|END|..|END|tail] from the speaker -> the same, mic key set here, to the others
 * 42 Admin    C [1, get] [1, set, filters, admins, json, title, server] [3, get] [3, edit, 22 room fields] -> S [1, host,
 *             account, filters, admins, json, title, room, -, language, design, capacity]; [3, 22 fields joined by SO].. [3, end]
 * 43 GameBot  S [ChatMessageType ord, botKey, ..]: question, hint, answer, no answer, say answer, scores, join
 * 45 RoomCount S [id|count|locked ENQ ..]
 */
package standin;

import app.model.*;
import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;
import java.util.zip.*;

public class ChatServer {
  static final String SOH = "\u0001", STX = "\u0002", ETX = "\u0003", EOT = "\u0004", ENQ = "\u0005", SO = "\u000e", SI = "\u000f";
  static final String EOL = "[eol]", HOST = "127.0.0.1";
  static final int WELCOME = 1, PASSWORD = 2, ERROR = 3, LOGIN = 4, USERDATA = 5, JOIN = 6, LEAVE = 7, USERLIST = 8,
      SITEUSERS = 9, HAND = 11, STATUS = 12, MESSAGE = 14, BAN = 15, KICK = 16, ROOMLIST = 17, CLEARTEXT = 19, FREEMIC = 20, TAKEMIC = 21,
      ACTION = 23, MOVE = 28, CHECKIGNORE = 29, MICTIME = 30, INVITE = 31, PM = 36, MIC = 40, AUDIO = 41, ADMIN = 42,
      GAMEBOT = 43, ROOMCOUNT = 45;
  static final int IDLE = 6010, MOD = UserClass.Moderator.ordinal(), ADMINS = UserClass.Admin.ordinal(),
      CAMB = BlockType.CamBlock.ordinal(), MICB = BlockType.MicBlock.ordinal(), MSGB = BlockType.MsgBlock.ordinal(),
      MUTE = BlockType.Mute.ordinal(), GAG = BlockType.Gag.ordinal(), BANB = BlockType.Ban.ordinal();
  // Room.f holds the 22 fields of ChatUtils.sendAdminEdit (its parameters 2..23); these name the ones used here.
  static final int NUMBER = 0, POSITION = 1, PASS_ON = 4, MIN_CLASS = 8, DESIGN = 9, NAME = 10, NEWS = 11, SUBJECT = 13, PASS = 21;
  static final Pattern DATE = Pattern.compile("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d");

  final Map<String, Site> sites = new LinkedHashMap<>();
  final List<Conn> conns = new ArrayList<>();
  final int minVersion;
  final JsonObject data;
  private final List<String[]> questions = new ArrayList<>();
  private final int port0;
  private final Random random = new Random();
  private ServerSocket server;
  private ScheduledExecutorService ticker;
  private int nextMicKey = 100, nextOne2One = 5001;

  static class Site {
    final JsonObject src;
    final String id;
    String title, filters = "", admins; // filters: "word SI replacement SO ..", admins: free text (the admin tabs)
    JsonObject settings;
    final Map<Integer, Room> rooms = new LinkedHashMap<>();

    Site(JsonObject o) {
      src = o;
      id = str(o, "account_id", "");
      title = str(o, "title", id);
      settings = o.has("settings") ? o.getAsJsonObject("settings").deepCopy() : new JsonObject();
      for (JsonElement e : arr(o, "rooms")) {
        Room r = new Room(this, e.getAsJsonObject(), rooms.size() + 1);
        rooms.put(r.number(), r);
      }
    }

    boolean flag(String name, boolean def) { return src.has(name) ? src.get(name).getAsBoolean() : def; }

    JsonObject account(String nick) {
      for (JsonElement e : arr(src, "users")) if (str(e.getAsJsonObject(), "nick", "").equalsIgnoreCase(nick)) return e.getAsJsonObject();
      return null;
    }

    /** A right of the Guest or User block of the settings (1 when missing). */
    int right(int cls, String name) {
      JsonElement r = settings.get(cls == 0 ? "Guest" : "User");
      return r != null && r.getAsJsonObject().has(name) ? r.getAsJsonObject().get(name).getAsInt() : 1;
    }
  }

  static class Room {
    final Site site;
    final String[] f = new String[22];
    boolean quiz, multiMic, one2one;
    final List<String> allowed = new ArrayList<>(); // who may enter a one2one room
    int asked = -1, next = -1; // quiz: the question on the table, the last one asked
    long askedAt, nextAt;
    boolean hinted;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    Room(Site s, JsonObject o, int position) {
      site = s;
      Arrays.fill(f, "0");
      f[NUMBER] = o.get("number").getAsString();
      f[POSITION] = "" + position;
      f[MIN_CLASS] = str(o, "minClass", "0");
      f[DESIGN] = str(o, "design", "2E3192|FFFFFF|2E3192|1BFFFF|FF6600|000000|FFFFFF|"); // 7 colours, background URL
      f[NAME] = str(o, "name", "Room " + f[NUMBER]);
      f[NEWS] = str(o, "news", "");
      f[SUBJECT] = str(o, "subject", "");
      f[PASS] = str(o, "password", "");
      f[PASS_ON] = f[PASS].isEmpty() ? "0" : "1";
      quiz = o.has("quiz") && o.get("quiz").getAsBoolean();
      multiMic = o.has("multiMic") && o.get("multiMic").getAsBoolean();
    }

    int number() { return num(f[NUMBER], 0); }

    String name() { return f[NAME]; }

    boolean locked() { return f[PASS_ON].equals("1") && !f[PASS].isEmpty(); }

    String[] listRow() { return row(name(), f[NUMBER], locked() ? "**" : "0", f[POSITION], "1"); }
  }

  /** One client connection and the user behind it. */
  class Conn implements Runnable {
    final Socket socket;
    final Writer out;
    final String token = "PW" + (100000 + random.nextInt(900000));
    Site site;
    Room room;
    JsonObject account;
    String key = "", nick = "", nickname = "", moveKey = "";
    int cls, status = 1, micKey, level = IDLE, tries;
    final boolean[] blocks = new boolean[BlockType.values().length];
    boolean passed, online;
    long since = System.currentTimeMillis() / 1000, talkStart;

    Conn(Socket s) throws IOException {
      socket = s;
      out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
    }

    public void run() {
      try (Scanner in = new Scanner(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).useDelimiter(Pattern.quote(EOL))) {
        write(token + EOL);
        if (!in.hasNext() || !in.next().trim().equals(token)) return;
        synchronized (ChatServer.this) { send(this, WELCOME, row("Welcome to the Mirolio chat stand-in")); }
        while (in.hasNext()) receive(this, decode(in.next()));
      } catch (IOException | RuntimeException e) {
        if (!socket.isClosed()) System.err.println("standin.ChatServer: " + e);
      } finally {
        close();
        synchronized (ChatServer.this) { gone(this); }
      }
    }

    synchronized void write(String s) {
      try { out.write(s); out.flush(); } catch (IOException e) { close(); }
    }

    void close() {
      try { socket.close(); } catch (IOException ignored) { }
    }

    int talkTime() { return site.right(cls, "TalkTime"); }

    boolean queued() { return level > 1000 && level < 3000; }

    boolean mute() { return blocks[MSGB] || blocks[MUTE] || blocks[GAG]; }
  }

  /** dataFile: a sites.json path, null for stubs/standin/sites.json; quiz.txt is read beside it. */
  public ChatServer(int port, String dataFile) {
    port0 = port;
    Path path = Paths.get(dataFile == null ? "stubs/standin/sites.json" : dataFile);
    data = JsonParser.parseString(read(path)).getAsJsonObject();
    minVersion = data.has("minVersion") ? data.get("minVersion").getAsInt() : 0;
    for (JsonElement e : arr(data, "sites")) {
      Site s = new Site(e.getAsJsonObject());
      sites.put(s.id, s);
    }
    for (String line : read(path.resolveSibling(str(data, "quiz", "quiz.txt"))).split("\n")) {
      String[] qa = line.trim().split(Pattern.quote("|"));
      if (qa.length == 2 && !line.startsWith("#")) questions.add(qa);
    }
  }

  public synchronized void start() throws IOException {
    server = new ServerSocket(port0, 50, InetAddress.getByName(HOST));
    ticker = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-chat-tick"));
    ticker.scheduleAtFixedRate(() -> {
      try { tick(); } catch (RuntimeException e) { e.printStackTrace(); } // one left uncaught would stop the ticker
    }, 1, 1, TimeUnit.SECONDS);
    daemon(() -> {
      while (!server.isClosed()) {
        try {
          Conn c = new Conn(server.accept());
          synchronized (this) { conns.add(c); }
          daemon(c, "standin-chat-conn").start();
        } catch (IOException e) {
          if (!server.isClosed()) System.err.println("standin.ChatServer: " + e);
        }
      }
    }, "standin-chat-accept").start();
  }

  public synchronized void stop() {
    try { if (server != null) server.close(); } catch (IOException ignored) { }
    if (ticker != null) ticker.shutdownNow();
    for (Conn c : new ArrayList<>(conns)) c.close();
  }

  public int getPort() { return server == null ? port0 : server.getLocalPort(); }

  /** Starts both stand-ins: [chatPort [queryPort [sites.json]]], 0 = any free port. */
  public static void main(String[] args) throws IOException {
    ChatServer chat = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 2 ? args[2] : null);
    chat.start();
    QueryServer query = new QueryServer(args.length > 1 ? Integer.parseInt(args[1]) : 0, chat);
    query.start();
    System.out.println("chat " + HOST + ":" + chat.getPort() + "  query http://" + HOST + ":" + query.getPort() + "/query");
  }

  // ---- state, also read by QueryServer ----

  Site defaultSite() { return sites.values().iterator().next(); }

  synchronized List<Conn> online(Site s) {
    List<Conn> l = new ArrayList<>();
    for (Conn c : conns) if (c.online && c.site == s) l.add(c);
    return l;
  }

  synchronized int count(Site s, boolean usersOnly) {
    int n = 0;
    for (Conn c : online(s)) if (!usersOnly || c.cls > 0) n++;
    return n;
  }

  /** Why a nick may not log in to the site, or null. */
  synchronized ErrorCode checkNick(Site s, String nick) {
    if (nick.length() < 3 || nick.length() > 20) return ErrorCode.UserNameWrong;
    if (!nick.matches("[\\p{L}\\p{N}_.\\-]+")) return ErrorCode.BadCharacterInUserName;
    for (JsonElement e : arr(s.src, "blocked")) if (e.getAsString().equalsIgnoreCase(nick)) return ErrorCode.UserNameBlocked;
    return find(s, nick) != null ? ErrorCode.UserNameAlreadyUse : null;
  }

  synchronized String roomsJson(Site s) {
    JsonArray a = new JsonArray();
    for (Room r : s.rooms.values()) {
      if (r.one2one) continue;
      JsonObject o = new JsonObject();
      o.addProperty("number", r.number());
      o.addProperty("name", r.name());
      a.add(o);
    }
    return a.toString();
  }

  Conn find(Site s, String key) {
    for (Conn c : online(s)) if (c.key.equalsIgnoreCase(key)) return c;
    return null;
  }

  List<Conn> members(Room r) {
    List<Conn> l = new ArrayList<>();
    for (Conn c : conns) if (c.online && c.room == r) l.add(c);
    return l;
  }

  // ---- client messages ----

  void receive(Conn c, String text) {
    int soh = text.indexOf(SOH), stx = text.indexOf(STX);
    if (soh < 0 || stx < soh) return;
    String[] head = text.substring(0, soh).split(Pattern.quote(ENQ));
    String type = text.substring(soh + 1, stx);
    if (head.length < 3 || !md5(type + c.token + "YOUR_MESSAGE_SALT" + head[0] + head[2]).equals(head[1])) {
      System.err.println("standin.ChatServer: bad hash, frame dropped");
      return;
    }
    List<String> v = new ArrayList<>(Arrays.asList(text.substring(stx + 1).split(Pattern.quote(ETX), -1)));
    if (!v.isEmpty() && v.get(v.size() - 1).isEmpty()) v.remove(v.size() - 1);
    if (!v.isEmpty() && DATE.matcher(v.get(v.size() - 1)).matches()) v.remove(v.size() - 1);
    synchronized (this) { handle(c, num(type, 0), v.toArray(new String[0])); }
  }

  void handle(Conn c, int type, String[] a) {
    String a0 = at(a, 0);
    Conn t = c.online ? find(c.site, a0) : null;
    if (type == WELCOME) welcome(c, a);
    else if (type == PASSWORD) password(c, a0, true);
    else if (type == LOGIN && c.passed && !c.online) login(c, a0, at(a, 2));
    else if (!c.online) return;
    else if (type == JOIN) join(c, num(a0, -1), at(a, 1), at(a, 2));
    else if (type == MESSAGE) message(c, num(a0, 0), at(a, 1));
    else if (type == PM) {
      if (pmBlocked(c, t)) send(c, CHECKIGNORE, row(a0, "1"));
      else send(t, PM, row("" + c.cls, "" + c.status, c.key, c.nick, c.nickname, c.nickname.isEmpty() ? c.nick : c.nickname + " (" + c.nick + ")", at(a, 2)));
    } else if (type == CHECKIGNORE) send(c, CHECKIGNORE, row(a0, b(pmBlocked(c, t))));
    else if (type == STATUS) status(c, num(a0, -1));
    else if (type == HAND) hand(c, a.length == 0 ? !c.queued() : a0.equals("1"));
    else if (type == MIC || type == TAKEMIC || type == FREEMIC) {
      if (type == FREEMIC || (type == MIC && a0.equalsIgnoreCase("free"))) freeMic(c);
      else takeMic(c);
    } else if (type == AUDIO) audio(c, a0);
    else if (type == BAN) ban(c, t, num(at(a, 3), 0), !at(a, 4).equals("0"));
    else if (type == KICK) kick(c, t, num(at(a, 1), 0));
    else if (type == MOVE) move(c, t, c.site.rooms.get(num(at(a, 1), -1)));
    else if (type == ROOMLIST) {
      List<String[]> l = new ArrayList<>();
      for (Room r : c.site.rooms.values()) if (!r.one2one) l.add(r.listRow());
      l.add(row("$end$", "-"));
      send(c, ROOMLIST, l);
      siteList(c);
    } else if (type == CLEARTEXT && c.cls >= MOD && c.room != null) {
      for (Conn o : members(c.room)) send(o, CLEARTEXT, row("clear"));
      act(members(c.room), ServerAction.atClearText, c, "");
    } else if (type == INVITE) invite(c, a0, find(c.site, at(a, 1)));
    else if (type == ADMIN && c.cls >= ADMINS) admin(c, num(a0, 0), a);
  }

  void welcome(Conn c, String[] a) {
    if (c.site != null) return;
    Site s = sites.get(at(a, 2));
    String nick = at(a, 12);
    ErrorCode e = s == null ? ErrorCode.AccountIDWrong : s.flag("closed", false) ? ErrorCode.AccountClosed
        : !s.flag("mobile", true) ? ErrorCode.MobileClosedBySite : num(at(a, 9), 0) < minVersion ? ErrorCode.UpdateRequired
        : checkNick(s, nick);
    if (e == null && count(s, false) >= num(str(s.src, "capacity", "100"), 100)) e = ErrorCode.ServiceUserFull;
    JsonObject account = s == null ? null : s.account(nick);
    if (e == null && account == null && !s.flag("guests", true)) e = ErrorCode.LoginBlockForGuest;
    if (e != null) {
      error(c, e);
      return;
    }
    c.site = s;
    c.key = c.nick = nick;
    c.account = account;
    c.cls = account == null ? 0 : account.get("class").getAsInt();
    int st = num(at(a, 5), 1);
    c.status = st <= 0 || st >= UserStatus.values().length || (st == UserStatus.Invisible.ordinal() && c.cls < UserClass.Vip.ordinal()) ? 1 : st;
    if (account == null) pass(c);
    else password(c, at(a, 13), false);
  }

  /** Checks the account password; asked is false for the one that came with Welcome. */
  void password(Conn c, String given, boolean asked) {
    if (c.site == null || c.passed || c.account == null) return;
    if (str(c.account, "password", "").equals(given)) pass(c);
    else if (asked && ++c.tries >= 3) error(c, ErrorCode.Passwordincorrect);
    else send(c, PASSWORD, row("password required"));
  }

  /** Sends the preferences packet that ChannelConfig.load reads. */
  void pass(Conn c) {
    c.passed = true;
    Site s = c.site;
    List<String> emo = new ArrayList<>();
    if (s.src.has("emoticons")) for (Map.Entry<String, JsonElement> e : s.src.getAsJsonObject("emoticons").entrySet()) emo.add(e.getKey() + SI + e.getValue().getAsString());
    String mod = b(c.cls >= MOD), adm = b(c.cls >= ADMINS);
    // Permissions.parse: one digit a flag, in the order camBlock micBlock msgBlock mute gag ban kick moveToMeeting
    // moveToMe privateChat teamOption privateOption vipPrivateOption logJoins showUserKey undercoverMode showActions
    // allowInvisible.
    String perms = mod + mod + mod + mod + mod + adm + mod + mod + mod + s.right(c.cls, "PrivateChat") + mod + "1"
        + b(c.cls >= UserClass.Vip.ordinal()) + b(s.flag("logJoins", true)) + b(s.flag("showUserKey", false))
        + b(s.flag("undercover", false)) + "11";
    String[] f = new String[23];
    Arrays.fill(f, "0");
    f[0] = "" + c.cls;
    f[1] = str(s.src, "welcome", "Welcome [USER] to [ROOM]");
    f[2] = f[9] = s.title;
    f[3] = s.settings.has("Options") ? s.settings.get("Options").toString() : "{}";
    f[4] = String.join(SO, emo);
    f[5] = HOST;
    f[6] = "" + getPort();
    f[7] = perms;
    f[8] = str(s.src, "topic", "");
    f[22] = "1";
    send(c, LOGIN, f);
  }

  void login(Conn c, String mode, String name) {
    if (mode.equalsIgnoreCase("adv") && name.length() >= 3 && find(c.site, name) == null) c.nickname = name;
    c.online = true;
    c.micKey = nextMicKey++;
    send(c, USERDATA, record(c));
    siteList(c);
  }

  void join(Conn c, int number, String password, String moveKey) {
    Site s = c.site;
    Room r = s.rooms.get(number), jail = s.rooms.get(99);
    boolean staff = c.cls >= ADMINS;
    ErrorCode e = null;
    if (r == null) e = ErrorCode.ChannelNotFound;
    else if (c.blocks[BANB] && jail != null) r = jail;
    else if (r.one2one && !r.allowed.contains(c.key)) e = ErrorCode.JoinClosed;
    else if (!staff && c.cls < num(r.f[MIN_CLASS], 0)) e = c.cls == 0 ? ErrorCode.JoinGuestBlocked : ErrorCode.JoinAllowOperators;
    else if (!staff && r.locked() && !r.f[PASS].equals(password) && !(c.moveKey.length() > 0 && c.moveKey.equals(moveKey)))
      e = ErrorCode.JoinPasswordRequired;
    if (e != null) {
      error(c, e);
      return;
    }
    c.moveKey = "";
    if (c.room == r) {
      if (c.level == 1) freeMic(c);
      c.room = null;
    } else leaveRoom(c, r);
    c.room = r;
    c.level = IDLE;
    List<String[]> list = new ArrayList<>();
    list.add(row("start", r.name(), r.f[NUMBER], r.f[NEWS], r.f[SUBJECT], "0", r.f[MIN_CLASS], "1", "1", "1", "1", "1", "" + c.level,
        b(c.mute()), b(c.blocks[MICB]), b(c.blocks[CAMB]), b(c.blocks[MUTE]), r.f[DESIGN], "1", b(r.multiMic)));
    for (Conn o : members(r)) if (o != c) list.add(cat("userlist", "0", record(o)));
    if (r.quiz) list.add(cat("userlist", "0", botRecord(s)));
    list.add(row("end", r.name()));
    send(c, USERLIST, list);
    send(c, MICTIME, row("" + c.talkTime() / 60, "minutes"));
    for (Conn o : members(r)) if (o != c) send(o, JOIN, record(c));
    siteUpdate(c);
    roomCounts(s);
    if (r.quiz) bot(r, ChatMessageType.bcJoin, "0000FF", botColor(s), c.key, str(s.src, "botWelcome", "Welcome [USER] to the [ROOM] quiz!"));
  }

  void leaveRoom(Conn c, Room to) {
    Room r = c.room;
    if (r == null) return;
    if (c.level == 1) freeMic(c);
    c.room = null;
    c.level = IDLE;
    for (Conn o : members(r)) send(o, LEAVE, row("ch", c.key, to == null ? "1" : "0", to == null ? r.name() : to.name()));
    if (r.one2one && members(r).isEmpty()) c.site.rooms.remove(r.number());
  }

  void gone(Conn c) {
    if (!conns.remove(c) || !c.online) return;
    Room r = c.room;
    leaveRoom(c, null);
    c.online = c.passed = false;
    for (Conn o : online(c.site)) {
      if (o.room != r || r == null) send(o, LEAVE, row("pm", c.key, "1", "offline"));
      send(o, SITEUSERS, row("leave", c.key));
    }
    roomCounts(c.site);
  }

  void message(Conn c, int target, String html) {
    Room r = c.room;
    if (r == null || c.mute()) return;
    int t = target < 0 || target > 2 || (target == 2 && c.cls < ADMINS) ? 0 : target;
    String[] m = row("" + t, "" + c.cls, "" + c.status, c.key, c.nick, c.nickname, "", c.key, html, "FFFFFF");
    for (Conn o : t == 2 ? online(c.site) : members(r)) if (t != 1 || o.cls >= MOD || o == c) send(o, MESSAGE, m);
    if (r.quiz) quizAnswer(c, r, html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim());
  }

  boolean pmBlocked(Conn c, Conn to) { return to == null || to == c || c.mute() || (c.cls < MOD && c.site.right(c.cls, "PrivateChat") == 0); }

  void status(Conn c, int st) {
    if (st <= 0 || st >= UserStatus.values().length || st == c.status) return;
    if (st == UserStatus.Invisible.ordinal() && (c.cls < UserClass.Vip.ordinal() || c.level == 1)) return;
    c.status = st;
    if (c.room != null) for (Conn o : members(c.room)) send(o, STATUS, row(c.key, "" + st));
    siteUpdate(c);
  }

  void hand(Conn c, boolean raise) {
    if (c.room == null || c.level == 1 || raise == c.queued()) return;
    int last = 1000;
    for (Conn o : members(c.room)) if (o.queued()) last = Math.max(last, o.level);
    c.level = raise ? Math.min(last + 1, 2999) : IDLE;
    for (Conn o : members(c.room)) send(o, HAND, row(c.key, "-", "" + c.level));
  }

  void takeMic(Conn c) {
    Room r = c.room;
    if (r == null || c.level == 1 || c.blocks[MICB] || c.blocks[BANB]) return;
    for (Conn o : members(r)) if (o.level == 1 && !r.multiMic) {
      hand(c, true);
      return;
    }
    c.level = 1;
    c.talkStart = System.currentTimeMillis();
    send(c, MIC, row("status", "true"));
    for (Conn o : members(r)) send(o, MIC, row("take", c.key, "1", "1"));
  }

  void freeMic(Conn c) {
    if (c.room == null || c.level != 1) {
      hand(c, false);
      return;
    }
    c.level = IDLE;
    Conn next = null;
    for (Conn o : members(c.room)) {
      send(o, MIC, row("take", c.key, "0", "" + IDLE));
      if (o.queued() && (next == null || o.level < next.level)) next = o;
    }
    if (next != null) takeMic(next);
  }

  /** Relays a speaker's audio frame, with the speaker's mic key in front of each chunk. */
  void audio(Conn c, String p) {
    int end = p.lastIndexOf("|END|");
    if (c.room == null || c.level != 1 || end < 0) return;
    StringBuilder b = new StringBuilder();
    for (String chunk : p.substring(0, end).split(Pattern.quote("|END|"), -1)) {
      int uid = chunk.indexOf("UID");
      if (uid < 0) return;
      b.append(c.micKey).append(chunk.substring(uid)).append("|END|");
    }
    b.append(p.substring(end + 5));
    for (Conn o : members(c.room)) if (o != c) o.write(encode(o.token + SOH + AUDIO + STX + b) + EOL);
  }

  boolean outranks(Conn c, Conn t) { return t != null && t != c && c.cls >= MOD && c.cls > t.cls; }

  void act(Collection<Conn> to, ServerAction a, Conn admin, String target) {
    for (Conn o : to) send(o, ACTION, row("" + a.ordinal(), "-", admin.nick, "-", "-", target));
  }

  void ban(Conn c, Conn t, int type, boolean on) {
    if (!outranks(c, t) || type <= 0 || type > BANB || (type == BANB && c.cls < ADMINS)) return;
    t.blocks[type] = on;
    List<Conn> to = t.room == null ? new ArrayList<>(List.of(t)) : members(t.room);
    if (!to.contains(c)) to.add(c);
    for (Conn o : to) send(o, BAN, row(t.key, c.nick, "" + c.cls, "" + type, b(on)));
    act(to, ServerAction.values()[on ? type + 1 : type + 7], c, t.nick); // BlockType order = atCamBlock.. and atUnCamBlock..
    if (on && type == MICB && t.level == 1) freeMic(t);
    siteUpdate(t);
  }

  void kick(Conn c, Conn t, int type) {
    if (!outranks(c, t) || type < 0 || type > 2) return;
    send(t, KICK, row(t.key, "" + type, c.nick, c.nick, "" + c.status, "" + c.cls));
    if (t.room != null) act(members(t.room), ServerAction.values()[ServerAction.atKick.ordinal() + type], c, t.nick);
    gone(t);
    ticker.schedule(t::close, 2, TimeUnit.SECONDS); // after the client has read its Kick
  }

  void move(Conn c, Conn t, Room r) {
    if (r == null || r.one2one || !outranks(c, t)) return;
    t.moveKey = Long.toHexString(random.nextLong());
    send(t, MOVE, row(t.moveKey, r.f[NUMBER]));
    if (t.room != null) act(members(t.room), r.number() == 97 ? ServerAction.atMoveMeeting : ServerAction.atMoveToMe, c, t.nick);
  }

  void invite(Conn c, String sub, Conn t) {
    if (t == null || t == c) return;
    if (!sub.equalsIgnoreCase("ok")) {
      send(t, INVITE, row(sub.equalsIgnoreCase("request") ? "request" : "cancel", c.key));
      return;
    }
    JsonObject o = new JsonObject();
    o.addProperty("number", nextOne2One++);
    o.addProperty("name", "One2One");
    Room r = new Room(c.site, o, 0);
    r.one2one = true;
    r.allowed.addAll(List.of(c.key, t.key));
    c.site.rooms.put(r.number(), r);
    send(c, INVITE, row("join", r.f[NUMBER]));
    send(t, INVITE, row("join", r.f[NUMBER]));
  }

  void admin(Conn c, int perm, String[] a) {
    Site s = c.site;
    String sub = at(a, 1);
    if (perm == 1 && sub.equals("set")) {
      try { s.settings = JsonParser.parseString(at(a, 4)).getAsJsonObject(); } catch (RuntimeException e) { return; }
      if (at(a, 5).length() > 0) s.title = at(a, 5);
      s.filters = at(a, 2);
      s.admins = at(a, 3);
    }
    if (perm == 1) {
      JsonElement o = s.settings.get("Options"), lang = o == null ? null : o.getAsJsonObject().get("Language");
      send(c, ADMIN, row("1", HOST, s.id, s.filters, s.admins == null ? c.nick : s.admins, s.settings.toString(), s.title, c.room == null ? "-" : c.room.name(), "-",
          lang == null ? "en" : lang.getAsString(), str(s.src, "design", "-"), str(s.src, "capacity", "100")));
    } else if (perm == 3 && sub.equals("get")) {
      List<String[]> l = new ArrayList<>();
      for (Room r : s.rooms.values()) if (!r.one2one) l.add(row("3", String.join(SO, r.f)));
      l.add(row("3", "end"));
      send(c, ADMIN, l);
    } else if (perm == 3 && sub.equals("edit") && a.length >= 23) {
      Room r = s.rooms.get(num(a[2], -1));
      String[] f = new String[22];
      for (int i = 0; i < 22; i++) f[i] = at(a, i + 2).equals("null") ? "" : at(a, i + 2);
      if (r == null || r.one2one || f[NAME].length() < 3) return;
      f[NUMBER] = r.f[NUMBER];
      if (f[DESIGN].split(Pattern.quote("|")).length < 7) f[DESIGN] = r.f[DESIGN];
      ServerAction[] acts = new ServerAction[22];
      acts[NAME] = ServerAction.atRoomNameChanged;
      acts[PASS] = ServerAction.atRoomPasswordChanged;
      acts[NEWS] = ServerAction.atRoomNewsChanged;
      acts[SUBJECT] = ServerAction.atRoomSubjectChanged;
      acts[MIN_CLASS] = ServerAction.atRoomMinUserChanged;
      acts[DESIGN] = ServerAction.atRoomDesignChanged;
      for (int i = 0; i < 22; i++) {
        if (acts[i] != null && !f[i].equals(r.f[i])) act(members(r), acts[i], c, f[NAME]);
        r.f[i] = f[i];
      }
      for (Conn o : online(s)) send(o, ROOMLIST, r.listRow());
      roomCounts(s);
    }
  }

  // ---- records and site lists ----

  String[] record(Conn c) {
    String[] f = new String[27];
    Arrays.fill(f, "0");
    f[0] = c.key;
    f[1] = f[12] = f[13] = c.nick;
    f[2] = c.nickname;
    f[3] = "" + c.micKey;
    f[4] = "" + c.level;
    f[5] = "K" + c.micKey;
    f[6] = "|0|0|000000||" + c.talkTime(); // icon|flash|blink|color|sign|talkTime
    f[7] = "" + c.cls;
    f[8] = UserClass.values()[c.cls].name();
    f[9] = b(c.blocks[MICB]) + b(c.blocks[CAMB]) + b(c.blocks[MUTE]) + b(c.blocks[MSGB]) + b(c.blocks[GAG]) + b(c.blocks[BANB]);
    f[10] = "" + c.status;
    f[14] = f[15] = f[16] = f[23] = "";
    f[19] = "" + UserType.utMobileUser.ordinal();
    f[24] = c.nick.toLowerCase();
    return f;
  }

  String[] botRecord(Site s) {
    String n = str(s.src, "botName", "QuizBot");
    return row(n, n, "", "0", "" + IDLE, "BOT", "|0|0|" + botColor(s) + "||0", "1", "Bot", "000000", "1", "0", n, n, "", "", "", "0", "0",
        "" + UserType.utQuestionBot.ordinal(), "0", "0", "0", "", n.toLowerCase(), "0", "0");
  }

  String[] siteRecord(String action, Conn c) {
    String since = "" + c.since, room = c.room == null ? "0" : c.room.f[NUMBER];
    return row(action, c.key, c.nick, c.nickname, c.room == null ? "-" : c.room.name(), room, "" + c.cls, HOST, UserClass.values()[c.cls].name(),
        c.site.id, "" + c.status, since, "" + System.currentTimeMillis() / 1000, "null", c.nick, "", "en", "", "", "", "0", b(c.blocks[BANB]), "1",
        since, "", "" + UserType.utMobileUser.ordinal(), "0");
  }

  void siteList(Conn c) {
    List<String[]> l = new ArrayList<>();
    for (Conn o : online(c.site)) l.add(siteRecord("users", o));
    l.add(row("end", "-"));
    send(c, SITEUSERS, l);
  }

  void siteUpdate(Conn c) {
    for (Conn o : online(c.site)) send(o, SITEUSERS, siteRecord("join", c));
  }

  void roomCounts(Site s) {
    List<String> l = new ArrayList<>();
    for (Room r : s.rooms.values()) if (!r.one2one) l.add(r.f[NUMBER] + "|" + members(r).size() + "|" + b(r.locked()));
    for (Conn o : online(s)) send(o, ROOMCOUNT, row(String.join(ENQ, l)));
  }

  // ---- quiz bot and talk time, once a second ----

  synchronized void tick() {
    long now = System.currentTimeMillis();
    for (Site s : sites.values()) for (Room r : s.rooms.values()) {
      String color = botColor(s), answer = r.asked < 0 ? "" : questions.get(r.asked)[1];
      if (!r.quiz || questions.isEmpty()) continue;
      if (members(r).isEmpty()) r.asked = -1;
      else if (r.asked < 0 && now >= r.nextAt) {
        r.next = (r.next + 1) % questions.size();
        r.asked = r.next;
        r.askedAt = now;
        r.hinted = false;
        bot(r, ChatMessageType.bcQuestion, "0", color, questions.get(r.asked)[0], mask(questions.get(r.asked)[1], 0));
      } else if (r.asked >= 0 && !r.hinted && now - r.askedAt >= quizTime("hint", 15)) {
        r.hinted = true;
        bot(r, ChatMessageType.bcHint, color, mask(answer, 1));
      } else if (r.asked >= 0 && now - r.askedAt >= quizTime("timeout", 30)) {
        bot(r, ChatMessageType.bcNoAnswer, color, "no answer");
        bot(r, ChatMessageType.bcSayAnswer, color, answer);
        r.asked = -1;
        r.nextAt = now + quizTime("pause", 5);
      }
    }
    for (Conn c : new ArrayList<>(conns)) {
      if (c.online && c.level == 1 && c.talkTime() > 0 && now - c.talkStart > 1000L * c.talkTime()) {
        send(c, FREEMIC, row("talk time is up"));
        freeMic(c);
      }
    }
  }

  void quizAnswer(Conn c, Room r, String text) {
    String color = botColor(c.site);
    if (text.equalsIgnoreCase("!scores")) {
      bot(r, ChatMessageType.bcCommandText, "scoreTable", color);
      List<Map.Entry<String, Integer>> l = new ArrayList<>(r.scores.entrySet());
      l.sort((x, y) -> y.getValue() - x.getValue());
      for (int i = 0; i < Math.min(5, l.size()); i++) bot(r, ChatMessageType.bcScores, color, "" + (i + 1), "" + l.get(i).getValue(), l.get(i).getKey());
    } else if (r.asked >= 0 && text.equalsIgnoreCase(questions.get(r.asked)[1])) {
      int score = r.scores.merge(c.key, 1, Integer::sum), rank = 1;
      for (int other : r.scores.values()) if (other > score) rank++;
      bot(r, ChatMessageType.bcAnswer, color, "0", c.key, questions.get(r.asked)[1]);
      bot(r, ChatMessageType.bcScores, color, "" + rank, "" + score, c.key);
      r.asked = -1;
      r.nextAt = System.currentTimeMillis() + quizTime("pause", 5);
    }
  }

  void bot(Room r, ChatMessageType type, String... f) {
    String[] m = cat("" + type.ordinal(), str(r.site.src, "botName", "QuizBot"), f);
    for (Conn o : members(r)) send(o, GAMEBOT, m);
  }

  /** A quiz delay in ms from the data's quizTimes (seconds). */
  long quizTime(String name, int def) {
    return 1000L * (data.has("quizTimes") ? num(str(data.getAsJsonObject("quizTimes"), name, "" + def), def) : def);
  }

  String botColor(Site s) { return str(s.src, "botColor", "0000FF"); }

  /** The answer with its letters hidden, but for the first shown ones. */
  static String mask(String answer, int shown) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < answer.length(); i++) b.append(i < shown || answer.charAt(i) == ' ' ? answer.charAt(i) : '_').append(' ');
    return b.toString().trim();
  }

  // ---- frames ----

  void error(Conn c, ErrorCode e) { send(c, ERROR, row("" + e.ordinal(), e.name())); }

  void send(Conn c, int type, String[] msg) { send(c, type, Collections.singletonList(msg)); }

  void send(Conn c, int type, List<String[]> msgs) {
    StringBuilder b = new StringBuilder(c.token).append(SOH).append(type).append(STX);
    for (int i = 0; i < msgs.size(); i++) {
      String[] f = msgs.get(i);
      String s = String.join(ETX, f);
      // The client drops pieces under 10 chars, and its split() drops a trailing empty field.
      if (s.length() < 10 || f[f.length - 1].isEmpty()) s += ETX + "----------";
      b.append(i > 0 ? EOT : "").append(s);
    }
    c.write(encode(b.toString()) + EOL);
  }

  static String encode(String text) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(bytes)) { z.write(text.getBytes(StandardCharsets.UTF_8)); } catch (IOException e) { throw new UncheckedIOException(e); }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  static String decode(String frame) throws IOException {
    try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(frame.trim())))) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  static String md5(String s) {
    try {
      return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
  }

  // ---- helpers ----

  static String read(Path p) {
    try { return Files.readString(p); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  static Thread daemon(Runnable r, String name) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    return t;
  }

  static JsonArray arr(JsonObject o, String name) { return o.has(name) ? o.getAsJsonArray(name) : new JsonArray(); }

  static String str(JsonObject o, String name, String def) { return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : def; }

  static String at(String[] a, int i) { return i < a.length ? a[i] : ""; }

  static int num(String s, int def) {
    try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
  }

  static String b(boolean v) { return v ? "1" : "0"; }

  static String[] row(String... f) { return f; }

  static String[] cat(String a, String b, String[] rest) {
    String[] f = new String[rest.length + 2];
    f[0] = a;
    f[1] = b;
    System.arraycopy(rest, 0, f, 2, rest.length);
    return f;
  }
}
