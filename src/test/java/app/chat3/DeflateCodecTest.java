package app.chat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeflateCodecTest {
    @Test
    public void frameSurvivesCompressAndDecompress() throws Exception {
        DeflateCodec codec = new DeflateCodec();
        String frame = "Msg\u0001room\u0002" + "hello ".repeat(500);
        assertEquals(frame, codec.decompress(codec.compress(frame)));
    }

    @Test
    public void anEmptyFrameFailsInsteadOfHanging() throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> new DeflateCodec().decompress(""));
        Thread decoder = new Thread(task);
        decoder.setDaemon(true);
        decoder.start();
        ExecutionException failed = assertThrows(ExecutionException.class, () -> task.get(10, TimeUnit.SECONDS));
        assertTrue(failed.getCause() instanceof IOException);
    }
}
