package app.chat3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeflateCodecTest {
    @Test
    public void frameSurvivesCompressAndDecompress() throws Exception {
        DeflateCodec codec = new DeflateCodec();
        String frame = "Msg\u0001room\u0002" + "hello ".repeat(500);
        assertEquals(frame, codec.decompress(codec.compress(frame)));
    }
}
