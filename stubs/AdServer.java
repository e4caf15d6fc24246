// Stand-in for the ad server that app.RecordSettings syncs with: the real ad service is not
// rebuilt. It listens on loopback only, reads one request a connection and answers with the
// settings and ad texts given on its command line. Run: java stubs/AdServer.java <port>
// [group.id=value ...] [ad text ...]; the JAD property GS-Server-URL points the game at it.

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdServer {

    public static void main(String[] args) throws Exception {
        List<String[]> settings = new ArrayList<>();
        List<String> ads = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                settings.add(new String[] {args[i].substring(0, eq), args[i].substring(eq + 1)});
            }
            else {
                ads.add(args[i]);
            }
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getLoopbackAddress())) {
            System.out.println("ad server stand-in on " + server.getLocalSocketAddress());
            while (true) {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    readRequest(in);
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    byte[] body = answer(settings, ads);
                    out.writeInt(body.length);
                    out.writeShort(5);
                    out.writeShort(0);
                    out.write(body);
                    out.flush();
                }
                catch (Exception x) {
                    System.out.println("connection failed: " + x);
                }
            }
        }
    }

    private static void readRequest(DataInputStream in) throws Exception {
        byte[] request = new byte[in.readInt()];
        System.out.println("request: version " + in.readShort() + "." + in.readShort());
        in.readFully(request);
        DataInputStream din = new DataInputStream(new java.io.ByteArrayInputStream(request));
        System.out.println("  app id " + din.readInt() + ", setting 1.400 " + din.readInt());
        for (int n = din.readByte(); n > 0; n--) {
            System.out.println("  property " + din.readShort() + " = " + din.readUTF());
        }
        while (din.available() > 0) {
            int time = din.readInt();
            short event = din.readShort();
            String what;
            if (event == 1) {
                what = "ad " + din.readInt();
            }
            else {
                byte[] data = new byte[din.readShort()];
                din.readFully(data);
                what = data.length + " bytes";
            }
            System.out.println("  event " + event + " at " + time + " (" + what + ")");
        }
    }

    private static byte[] answer(List<String[]> settings, List<String> ads) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(settings.size());
        for (String[] setting : settings) {
            out.writeUTF(setting[0]);
            out.writeUTF(setting[1]);
        }
        out.writeByte(ads.size());
        for (int i = 0; i < ads.size(); i++) {
            byte[] text = ads.get(i).getBytes(StandardCharsets.UTF_8);
            out.writeInt(i);
            out.writeInt(1);
            out.writeInt(text.length);
            out.write(text);
        }
        // the schedule: three plays for each ad, no end minute
        out.writeByte(ads.size());
        for (int i = 0; i < ads.size(); i++) {
            out.writeInt(100 + i);
            out.writeInt(0);
            out.writeByte(1);
            out.writeInt(3 << 24 | 0xFFFFFF);
            out.writeByte(i);
        }
        // one group of all of them, at placement 1
        out.writeByte(1);
        out.writeByte(ads.size());
        for (int i = 0; i < ads.size(); i++) {
            out.writeByte(i);
        }
        out.writeByte(1);
        out.writeInt(1);
        out.writeByte(0);
        return bytes.toByteArray();
    }
}
