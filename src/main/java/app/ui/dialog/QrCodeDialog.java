/*
 * Shows a payment QR code dialog. initView encodes the url into a 200×200 black-and-white bitmap
 * with createQrBitmap and picks the title, tip and logo by the payment type string. overlayLogo
 * then draws the logo over a backing image at the code's center. A non-empty price is shown after
 * a ￥ prefix, and the close icon routes to this dialog's onClick, which dismisses it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.evvanor.framework.plugin.PluginApi;
import app.account.storage2.ResourceHelper;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeDialog extends Dialog implements View.OnClickListener {
	public View rootView;
	public ImageView qrImage;
	public ImageView closeButton;
	public TextView titleView;
	public TextView amountView;
	public TextView tipView;

	/**
	 * Returns null for a null source, for zero-sized bitmaps or for any exception while drawing,
	 * and returns the source itself when there is no logo. Otherwise it copies the source onto a
	 * new ARGB_8888 bitmap and draws the backing image and the logo, scaled about the center so
	 * the logo's width is one fifth of the source's. For a 200 px code and a 100 px logo,
	 * scaleWidth is 40 and innerScale is 0.4.
	 */
	public final Bitmap overlayLogo(Bitmap source, Bitmap waterBm, String type) {
		if (source == null) {
			return null;
		}
		if (waterBm == null) {
			return source;
		}
		Bitmap bitmap = source;

		int WIDTH = bitmap.getWidth();
		int HEIGHT = bitmap.getHeight();
		int bm_w = waterBm.getWidth();
		int bm_h = waterBm.getHeight();
		if (WIDTH == 0 || HEIGHT == 0 || bm_w == 0 || bm_h == 0) {
			return null;
		}
		Bitmap newbitmap = Bitmap.createBitmap(WIDTH, HEIGHT,
				Bitmap.Config.ARGB_8888);

		float scaleWidth = WIDTH * 1.0f / 5;
		float innerScale = scaleWidth / bm_w;
		try {
			Canvas canvas = new Canvas(newbitmap);

			canvas.drawBitmap(bitmap, 0, 0, null);
			// Scaling about the center keeps anything drawn centered in unscaled coordinates
			// centered after scaling. The backing image uses the logo's offsets, so it sits under
			// the logo.
			canvas.scale(innerScale, innerScale, WIDTH / 2, HEIGHT / 2);
			// type is dereferenced here, so it must be non-null; "1" picks the
			// dalvotor_alipay_background drawable and any other value picks the wxpay one.
			if(type.equals("1")){
				Bitmap d = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(), ResourceHelper.getResourceId("dalvotor_alipay_background", "drawable"));	
				canvas.drawBitmap(d, (WIDTH - bm_w)/2, (HEIGHT - bm_h)/2, null);
			}else{
				Bitmap d = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(), ResourceHelper.getResourceId("dalvotor_wxpay_background", "drawable"));	
				canvas.drawBitmap(d, (WIDTH - bm_w)/2, (HEIGHT - bm_h)/2, null);
			}
			
			canvas.drawBitmap(waterBm, (WIDTH - bm_w) / 2,
					(HEIGHT - bm_h) / 2, null);
			canvas.save();
			canvas.restore();
			
			return newbitmap;
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * 生成一个二维码,不加logo
	 */
	public final Bitmap createQrBitmap(String url, int width, int height) {

		// 用于设置QR二维码参数
		Hashtable qrParam = new Hashtable();
		// 设置QR二维码的纠错级别(H为最高级别)具体级别信息
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level H still reads with roughly 30% of modules unreadable, which leaves room for the
		// logo that overlayLogo draws over the center.
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 设置QR二维码边距
		qrParam.put(EncodeHintType.MARGIN, 1);

		BitMatrix matrix = null;
		try {
			matrix = new QRCodeWriter().encode(
					url, BarcodeFormat.QR_CODE, width,
					height,qrParam);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		// Row-major order: module (x, y) goes to index y * width + x, so with width 200 the pixel
		// at x 3, y 2 lands at index 403.
		int[] pixels = new int[width * height];// 二维数组转换成一维数组进行遍历

		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Set modules become opaque black and the rest opaque white; the 0xff top byte
					// is full alpha.
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		
		// 生成二维码图片的格式，使用ARGB_8888
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public QrCodeDialog(Context context, String url, String paytype,
			String price) {
		super(context);

		initView(context, url, paytype, price);
	}

	public final void initView(Context context, String url, String paytype,
			String price) {

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflate = LayoutInflater.from(PluginApi.getInstance().getContext());
		rootView = inflate.inflate(
				ResourceHelper.getResourceId("dalvotor_charge_qrcode", "layout"),
				null);
		setContentView(rootView);

		qrImage = (ImageView) rootView
				.findViewById(ResourceHelper.getResourceId("dalvotor_qrcode", "id"));
		titleView = (TextView) rootView
				.findViewById(ResourceHelper.getResourceId("dalvotor_qrcode_title", "id"));

		amountView = (TextView) rootView
				.findViewById(ResourceHelper.getResourceId("dalvotor_qrcode_amount", "id"));
		tipView = (TextView) rootView
				.findViewById(ResourceHelper.getResourceId("dalvotor_qrcode_tip", "id"));
		closeButton = (ImageView) rootView
				.findViewById(ResourceHelper.getResourceId("dalvotor_qrcode_close", "id"));
		closeButton.setOnClickListener(this);
		// A null or empty price leaves the layout's own amount text.
		if(!TextUtils.isEmpty(price)){
			amountView.setText("￥" + price);
		}
		// "1" selects the first set of title and tip strings; any other non-empty type gets the
		// second set.
		if(!TextUtils.isEmpty(paytype)){
			if(paytype.equals("1")){
				titleView.setText("支付宝扫码支付");
				tipView.setText("请使用\"支付宝\"客户端扫一扫支付");
			}else{
				titleView.setText("微信扫码支付");
				tipView.setText("请使用\"微信\"客户端扫一扫支付");
			}
		}
		// A null result from a failed encode passes through overlayLogo unchanged and clears the
		// image view.
		Bitmap bitmap = createQrBitmap(url, 200, 200);
		Bitmap logo = null;
		// Only "1" and "2" get a logo; any other type leaves logo null, so overlayLogo returns the
		// bare code. paytype must be non-null here.
		if(paytype.equals("1")){
			logo = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(), ResourceHelper.getResourceId("dalvotor_alipay", "drawable"));	
		}else if(paytype.equals("2"))
			logo = BitmapFactory.decodeResource(PluginApi.getInstance().getResource(), ResourceHelper.getResourceId("dalvotor_wxpay", "drawable"));
		
		Bitmap newbitmap = overlayLogo(bitmap, logo,paytype);
		qrImage.setImageBitmap(newbitmap);
	}

	@Override 
	 public void onClick(View v) {
		// Only closeButton is registered with this listener.
		if (v==closeButton) {
		    dismiss();
		  
		}
		
		 
	 }

}
