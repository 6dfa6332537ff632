package prima.budar.sms;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer implements Runnable {
    private String mimeType;
    private InputStream stream;
    private Player player;
    {
        mimeType = "audio/midi";
        stream = getClass().getResourceAsStream("/sms.mid");
        try {
            player = Manager.createPlayer(stream, mimeType);
            player.realize();
            player.prefetch();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * When start fails, a stop is attempted. If stop also fails, the start exception is the one
     * printed. Nothing plays when the player could not be created.
     */
    public void run() {
        if (player == null) {
            return;
        }
        try {
            player.start();
        } catch (MediaException e) {
            try {
                player.stop();
            } catch (MediaException e2) {
                e.printStackTrace();
            }
        }
    }

}
