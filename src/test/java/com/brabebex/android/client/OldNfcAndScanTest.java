package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.widget.TextView;

import com.brabebex.stubs.card.CpuCard;
import com.brabebex.stubs.card.NfcCards;
import com.brabebex.stubs.card.ShadowCardIsoDep;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old NFC read page and the old home's scan screen, started directly. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowCardIsoDep.class })
public class OldNfcAndScanTest {

	@Test
	public void oldNfcPageShowsTheCardTappedOnIt() {
		CpuCard card = CpuCard.city("A1B2C3E1", "3180", "3180000012345690", 2350);
		// the card as the page's foreground dispatch delivers it
		NFCard page = Robolectric.buildActivity(NFCard.class).setup().newIntent(NfcCards.intent(NfcCards.tag(card))).get();

		String board = ((TextView) page.findViewById(R.id.board)).getText().toString();
		assertTrue(board, board.contains("卡号 3180000012345690"));
		assertTrue(board, board.contains("余额 23.50 元"));
		// what the top-up and purchase pages go on with
		assertEquals(2350, NfcOtherMess.cash_fina);
	}

	@Test
	public void scanShowsTheQrCodeInThePreviewFrame() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// an NV21 preview frame: the luminance of a printed code, grey colour planes
		BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1/pay?id=42", BarcodeFormat.QR_CODE, size.width,
				size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		scan.onPreviewFrame(frame, camera);
		assertEquals("http://127.0.0.1/pay?id=42",
				((TextView) scan.findViewById(R.id.tv_capture_result)).getText().toString());
	}
}
