// Stand-in for the sound-wave Wi-Fi setup encoder: the vendor's encoding is not available, so
// the SSID and password are written as hex digits of their UTF-8 bytes, with "0a" (newline)
// between them, for VoicePlayer to sound out.
package voice.encoder;

import java.nio.charset.Charset;

public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        StringBuilder sb = new StringBuilder();
        for (byte b : (ssid + "\n" + pwd).getBytes(Charset.forName("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
