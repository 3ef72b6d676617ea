/*
 * Round-trips a small bitmap through Utils' string encoding, checks that text which is not Base64
 * decodes to null, and checks that setFontBold swaps a TextView's typeface.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import hide.whatsappstatus.utils.Utils;

import org.junit.Test;

/** Utils: Base64 bitmap round trip and the asset fonts. */
public class UtilsTest extends AppTest {
	@Test
	public void bitmapAndFonts() {
		Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		b.setPixel(2, 1, Color.RED);
		Bitmap r = Utils.stringToBitMap(Utils.bitMapToString(b));
		assertEquals(4, r.getWidth());
		assertEquals(3, r.getHeight());
		assertEquals(Color.RED, r.getPixel(2, 1));
		// An untouched pixel comes back as 0, fully transparent, so the round trip keeps alpha.
		assertEquals(0, r.getPixel(0, 0));
		assertNull(Utils.stringToBitMap("not base64 !!"));
		TextView t = new TextView(app);
		Typeface d = t.getTypeface();
		new Utils(app).setFontBold(t);
		assertNotSame(d, t.getTypeface());
	}
}
