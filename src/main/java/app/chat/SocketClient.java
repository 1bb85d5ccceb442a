/*
 * Keeps one TCP connection to the chat server on a background thread, framing and hashing outgoing
 * commands and turning incoming lines into Handler messages. Construction starts TcpClient.run at
 * once, which opens audio output, connects and then loops on receive until the socket closes. The
 * first line the server sends becomes socketPassword, which every later outgoing hash includes and
 * every later non-audio, non-image incoming message must repeat. After that line, traffic both
 * ways passes through DeflateCodec and ends with AppGlobals.eolTag. The Handler gets what 1 at
 * start, what 3 for each parsed message, and what 2 at the end unless stop(false) was called.
 */
package app.chat;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import audio.AudioDecoder;
import app.chat3.AppGlobals;
import app.chat3.AudioPlayer;
import app.chat3.ChatUtils;
import app.chat3.DeflateCodec;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SocketClient {
  /**
   * Set from the server's first line in processResponse; it is part of every outgoing hash and is
   * compared against incoming messages.
   */
  public String socketPassword;

  private StringBuilder buffer;
  private Context context;
  private Handler handler;
  private Thread thread;
  private TcpClient tcpClient;
  /**
   * False until the first server line is taken as socketPassword; it selects which branch
   * processResponse runs.
   */
  private boolean authenticated = false;
  /**
   * Read in run's finally: when false, the what-2 disconnect message is not posted.
   */
  private Boolean sendDisconnect = true;
  /**
   * Incremented once per outgoing command under the sendCommandWith lock and sent as the frame's
   * first field, so the first command carries 1.
   */
  private int messageCount = 0;
  
  public SocketClient(Context ctx, Handler h) {
    this.context = ctx;
    this.handler = h;
    this.buffer = new StringBuilder();

    // Constructing is enough to connect; the reader thread starts here and nothing else needs to
    // be called first.
    tcpClient = new TcpClient(ctx);
    this.thread = new Thread(this.tcpClient);
    this.thread.start();
  }
  
  private void disconnect() {
    try {
      this.tcpClient.close();
      Log.d("SocketClient", "Disconnected!");
    } catch (Exception e) {
      
    }
  }
  
  public void stop(Boolean sendDis) {
    // Set before closing so that run's finally, which runs once the closed socket ends the receive
    // loop, sees the caller's choice.
    this.sendDisconnect = sendDis;
    
    disconnect();
    
    Thread.interrupted();
  }
  
  /**
   * Hex-encodes the MD5 of the UTF-8 bytes with two lowercase digits per byte (0x0A becomes "0a"),
   * giving 32 characters; any exception yields an empty string.
   */
  public String md5(String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(s.getBytes("UTF-8"));
      
      byte[] messageDigest = digest.digest();
      StringBuilder hexString = new StringBuilder();

      for (byte aMessageDigest : messageDigest) {
        String h = Integer.toHexString(0xFF & aMessageDigest);

        while (h.length() < 2) {
          h = "0" + h;
        }
        
        hexString.append(h);
      }

      return hexString.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return "";
  }
  
  /**
   * Always appends the date field; call sendCommandWith with false for commands without it.
   */
  public void sendCommand(MessageType msgType, String[] values) {
    sendCommandWith(msgType, values, true);
  }

  /**
   * Synchronized so the counter increment and the frame built from it stay paired when several
   * threads send.
   */
  public synchronized void sendCommandWith(MessageType msgType, String[] values, boolean useDate) {
    int msgId = msgType.ordinal();

    messageCount++;

    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);

    StringBuilder sbMsg = new StringBuilder();
    sbMsg.append(msgId);
    sbMsg.append(AppGlobals.separatorStx);

    // Each value is followed by ETX, so values a and b give "a ETX b ETX"; null or empty values
    // leave only the type id and STX.
    if ((values != null) && (values.length > 0)) {
      for (String value : values) {
        sbMsg.append(value);
        sbMsg.append(AppGlobals.separatorEtx);
      }
    }

    if (useDate) {
      // Local wall-clock time, formatted with US locale digits, becomes the last ETX-terminated
      // field.
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
      String date = dateFormat.format(new Date());

      sbMsg.append(date);
      sbMsg.append(AppGlobals.separatorEtx);
    }

    String msgData = sbMsg.toString();
    // The hash covers the type id, socketPassword, the salt, the counter and the seconds
    // timestamp; for example type 3 with count 5 at time t hashes "3" + password + salt + "5" + t.
    // The body itself is not hashed.
    String msgHash = md5(msgId + socketPassword + "YOUR_MESSAGE_SALT" + messageCount + timeStamp);

    // header: counter, hash and timestamp, followed by the message body
    sbMsg.setLength(0);
    sbMsg.append(messageCount);
    sbMsg.append(AppGlobals.separatorEnq);
    sbMsg.append(msgHash);
    sbMsg.append(AppGlobals.separatorEnq);
    sbMsg.append(timeStamp);
    sbMsg.append(AppGlobals.separatorSoh);
    sbMsg.append(msgData);

    try {
      tcpClient.send(sbMsg.toString());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Owns the socket, its reader and writer, and the audio track; its run method executes on the
   * thread started by the outer constructor.
   */
  public class TcpClient implements Runnable {
    private AudioDecoder decoder;
    private Socket socket;
    private Scanner scanner;
    private PrintWriter writer = null;
    int bufferSize = 1024;
    
    private DeflateCodec codec = new DeflateCodec();
    /**
     * Minimum stream buffer for 8 kHz mono 16-bit output; startAudio allocates twice this size.
     */
    int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private AudioTrack audioTrack = null;
    private int frameModeA = 1;
    private int frameModeNone = 0;
    private int frameModeB = 1;
    private int frameModeC = 2;
    private int sampleRate8k = 8000;
    private int sampleRate16k = 16000;
    private int sampleRate32k = 32000;
    
    public TcpClient(Context ctx) {
      SocketClient.this.context = ctx;
    }
    
    /**
     * Posts what, the message type's ordinal in arg1 and the fields in obj to the outer Handler.
     */
    private synchronized void notifyHandler(Integer what, String[] values, MessageType eType) {
      Message message = new Message();
      message.what = what;
      message.arg1 = eType.ordinal();
      message.obj = values;
      handler.sendMessage(message);
    }
    
    private void connect() {
      try {
        // Opens the socket only once; later calls from send reuse the existing streams.
        if (this.socket == null) {
          // The login info's username is resolved as the host, and its password is parsed as the
          // port number.
          InetAddress serverAddr = InetAddress.getByName(AppGlobals.loginInfo.username);
          
          socket = new Socket();
          // The connection attempt waits at most 5000 ms.
          socket.connect(new InetSocketAddress(serverAddr, Integer.parseInt(AppGlobals.loginInfo.password)), 5000);
          
          Charset utf8 = StandardCharsets.UTF_8;

          // Auto-flush applies only to println, printf and format; write below relies on
          // checkError, which flushes the stream.
          this.writer = new PrintWriter(
            new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), utf8)),
            true
          );
          // Each scanner token is one server line, split on the literal eolTag.
          this.scanner = new Scanner(new InputStreamReader(socket.getInputStream(), utf8)).useDelimiter(Pattern.quote(AppGlobals.eolTag));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    private void startDecoder() {
      decoder = new AudioDecoder();
      decoder.configure(frameModeC, sampleRate16k, frameModeA, false);
    }
    
    private void processResponse(String serverMsg) {
      // The first line is the socket password and is echoed back uncompressed; every later line
      // goes through the else branch.
      if (!authenticated) {
        socketPassword = serverMsg;
        
        Log.i("Receive SocketPassword ", "Socket password received");
        
        authenticated = true;
        
        write(socketPassword + AppGlobals.eolTag);
      } else {
        try {
          String decompress = codec.decompress(serverMsg);
          
          // Lines that decompress to fewer than 10 characters are dropped.
          if ((decompress.length() < 10) || (decompress.isEmpty())) {
            return;
          }
          
          // Frame layout is password SOH typeId STX payload.
          String[] arrMsg = decompress.split(Pattern.quote(AppGlobals.separatorSoh));
          String receivedPassword = arrMsg[0];
          String inputMessage = arrMsg[1];

          arrMsg = inputMessage.split(Pattern.quote(AppGlobals.separatorStx));
          // The id is a MessageType ordinal; an unparsable or out-of-range id throws, and the
          // catch below logs it.
          MessageType eType = MessageType.values()[Integer.parseInt(arrMsg[0])];
          if (eType != MessageType.None) {
            if (eType == MessageType.Audio) {
              if (!AppGlobals.cacheStore.audioMuted) {
                // The audio payload is split on "|END|". The last piece is appended to every other
                // chunk, and each chunk's digits before "UID" pick the AudioPlayer, so "7UIDxyz"
                // goes to player 7.
                String[] playlist = arrMsg[1].split(Pattern.quote("|END|"));
                String lastOne = playlist[(playlist.length - 1)];

                for (String chunk : playlist) {
                  if (!chunk.equalsIgnoreCase(lastOne)) {
                    int micKey = ChatUtils.parseIntOrDefault(chunk.substring(0, chunk.indexOf("UID")), 0);
                    
                    if ((micKey > 0) && (AppGlobals.audioPlayers.size() > 0) && (AppGlobals.audioPlayers.containsKey(micKey))) {
                      AudioPlayer player = AppGlobals.audioPlayers.get(micKey);

                      player.enqueue(chunk + lastOne);
                      
                      player.playQueued();
                    }
                  }
                }
              }
            } else if ((eType != MessageType.ImageRequestForUl) && (eType != MessageType.CameraImage) && (eType != MessageType.PrivateCameraImage)) {
              // Only non-audio, non-image types get here, and they must carry the current
              // socketPassword, compared ignoring case; image types fall through unhandled.
              if (!receivedPassword.equalsIgnoreCase(AppGlobals.socketClient.socketPassword)) {
                Log.e("Socket pass is wrong.", "Received password does not match the socket password.");
                return;
              }

              // The payload holds EOT-separated messages; each one of 10 or more characters is
              // split on ETX into fields and posted as what 3.
              String[] messages = arrMsg[1].split(Pattern.quote(AppGlobals.separatorEot));
              if (messages.length > 0) {
                for (String msg : messages) {
                  if (msg.length() >= 10) {
                    String[] arrKeys = msg.split(Pattern.quote(AppGlobals.separatorEtx));

                    notifyHandler(3, arrKeys, eType);
                  }
                }
              } else {
                // Reached only when the EOT split yields no pieces, as for a payload made only of
                // EOT separators.
                String[] arrKeys = arrMsg[1].split(Pattern.quote(AppGlobals.separatorEtx));

                notifyHandler(3, arrKeys, eType);
              }
            }
          }
        } catch (Exception e) {
          // A parse, index or decompression failure discards only this line; the connection stays
          // open.
          Log.e("Decompress Error", e.getMessage());
        }
      }
    }
    
    private void startAudio() {
      // Streaming 8 kHz mono 16-bit track with a buffer twice the minimum size.
      audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);

      startDecoder();
      
      audioTrack.play();
    }
    
    private void stopAudio() {
      audioTrack.stop();
      audioTrack.release();
    }
    
    public void send(String msg) throws IOException {
      // Commands sent before connecting or after closing are dropped silently.
      if (!isConnected()) {
        return;
      }
      
      connect();

      // Each outgoing frame is compressed and terminated with eolTag, matching how incoming lines
      // are read.
      write(codec.compress(msg) + AppGlobals.eolTag);
    }
    
    public void close() {
      // Does nothing if connect never opened a socket.
      if ((this.socket != null) && (this.socket.isConnected())) {
        try {
          // The socket goes first: it ends the reader thread's blocking read, which holds the
          // reader's lock that closing the scanner waits for.
          this.socket.close();
          this.scanner.close();
          this.writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        
        return;
      }
    }
    
    public boolean isConnected() {
      // Socket.isConnected stays true after close, so the isClosed check is what ends the loops
      // after close().
      return (this.socket != null) && (this.socket.isConnected()) && (!this.socket.isClosed());
    }
    
    public void receive() {
      try {
        if (isConnected()) {
          // Blocks until a full eolTag-terminated line arrives; any failure, including end of
          // stream, closes the socket and so ends run's loop.
          String serverMsg = this.scanner.next();
          
          processResponse(serverMsg);
        }
      } catch (Exception e) {
        close();
        Log.d("TcpClient", "Error receiving response: " + e.getMessage());
      }
    }
    
    public void write(String str) {
      if (str != null) {
        this.writer.write(str);
        
        // checkError flushes the writer, so this is where data actually leaves; a failed write
        // closes the connection.
        if (this.writer.checkError()) {
          Log.d("ERRR", "ERROR writing data to socket !!!");
          close();
        }
      }
    }
    
    @Override
    public void run() {
      // what 1 announces the start before any connection attempt.
      notifyHandler(1, null, MessageType.None);

      startAudio();
      
      try {
        Log.d("ClientActivity", "C: Connecting...");
        connect();
        
        if (isConnected()) {
          Log.i("run", "Connected");
        } else {
          Log.i("run", "Not Connected");
        }
        
        // Runs until the socket is closed, whether by stop, a read failure or a write error.
        while (isConnected()) {
          receive();
        }
        
        Log.i("run", "Disconnected");
      } catch (Exception e) {
        Log.e("SocketClient", "S: Error", e);
        return;
      } finally {
        // Audio is released here however the loop ends, including the early return in the catch.
        if (sendDisconnect) {
          notifyHandler(2, null, MessageType.None);
        }

        stopAudio();
      }
    }
  }
}
