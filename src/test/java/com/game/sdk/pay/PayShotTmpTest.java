package com.game.sdk.pay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayShotTmpTest extends PayTestBase {
	@Test
	public void shot() throws Exception {
		player.ptb = 40;
		coupon(player, "7", "1", 20, 50);
		coupon(player, "9", "3", 0.8, 0);
		View p = openPanel("60");
		click("card_down");
		((android.widget.LinearLayout) p.findViewById(id("card_list"))).getChildAt(1).performClick();
		click("card_down");
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		p.layout(0, 0, 480, p.getMeasuredHeight());
		Bitmap bm = Bitmap.createBitmap(480, p.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		p.draw(new Canvas(bm));
		try (FileOutputStream o = new FileOutputStream("/work/main/target-pay/pay.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
