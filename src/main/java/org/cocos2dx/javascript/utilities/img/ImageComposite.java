package org.cocos2dx.javascript.utilities.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.utilities.SysTools;

public class ImageComposite {
    //生成二维码图片的方法
    private static Bitmap createQRImage(String url, int width,int height,int margin)
    {
        Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
        //设置二维码的容错性
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M); // 设置纠错等级
        // Margin is in QR modules, not pixels, so the quiet zone grows with module size.
        hst.put(EncodeHintType.MARGIN, margin); // 设置边框宽度 默认为4
        BitMatrix matrix;
        try {
            // 开始利用二维码数据创建Bitmap图片，分别设为黑白
            matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height,hst);
        } catch (WriterException e) {
            e.printStackTrace();
            SysTools.showToast("二维码生成错误");
            return null;
        }
        // One int per output pixel; ZXing scales the matrix to the requested width and height, or
        // to the code's least size when that is larger, so the matrix's own size is used and
        // indexing uses width as the row stride.
        width = matrix.getWidth();
        height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if(matrix.get(x, y)){
                    pixels[y * width + x] = Color.BLACK;
                }else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        //通过像素数组生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns false when encoding fails or the file cannot be written; the bitmap is recycled on
     * both paths.
     */
    public static boolean createQRImageToFile(String contents, int width, int height, int margin, String filePath)
    {
        Log.d("====================", "createQRImageToFile: " + filePath);
        Bitmap bitmap = createQRImage(contents,width,height,margin);
        if(bitmap == null) return false;
        File file = new File(filePath);
        // 将生成的二维码图保存到指定目录
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
            fos.flush();
            bitmap.recycle();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            bitmap.recycle();
            return false;
        }
    }

    /**
     *
     * @param component  需要复合的组件
     * @param backImg  背景图片
     * @return  复合好的图片
     */
    private static Bitmap compositeImage(Bitmap component , int px , int py , float scale,  Bitmap backImg)
    {
        int componentWidth = component.getWidth();
        int componentHeight = component.getHeight();
        int backImgWidth = backImg.getWidth();
        int backImgHeight = backImg.getHeight();

        // The canvas grows to fit the scaled component at (px, py), e.g. a 300-wide component at
        // px 100 over a 350-wide background gives width 400.
        int compositeWidth = Math.max((int) Math.ceil(componentWidth * scale) + px,backImgWidth);
        int compositeHeight = Math.max((int) Math.ceil(componentHeight * scale) + py,backImgHeight);

        //create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap( compositeWidth, compositeHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas( newb );
        //draw back img
        cv.drawBitmap( backImg, 0, 0, null );//在 0，0坐标开始画入backImg
        //draw component
        cv.scale(scale, scale);//缩放组件
        cv.drawBitmap( component, px / scale, py / scale, null );//在com坐标开始画入长component
        //save all clip
        cv.save();//保存
        //restore
        cv.restore();//恢复
        return newb;
    }

    /**
     * Output keeps the background size, so text past the edges is clipped.
     */
    private static Bitmap compositeText(String text , int px , int py , float fontSize, int color, Bitmap backImg)
    {
        int backImgWidth = backImg.getWidth();
        int backImgHeight = backImg.getHeight();
        //create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(backImgWidth, backImgHeight, Bitmap.Config.ARGB_8888);//创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        //draw back img
        cv.drawBitmap(backImg, 0, 0, null);//在 0，0坐标开始画入backImg

        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(color);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;
        Log.d("ImageComposite","***************************************************" + fontMetrics.leading);
        // drawText takes a baseline, so one line height is added to make py the top of the text
        // rather than its baseline.
        cv.drawText(text , px, py + lineHeight, textPaint);

        //save all clip
        cv.save();//保存
        //restore
        cv.restore();//恢复
        return newb;
    }

    /**
     * The url is both the download address and the rule key, so rules must be registered under the
     * exact same string.
     */
    public static Bitmap generateBitmap(String url)
    {
        Bitmap mBitmap;
        try (InputStream in = new URL(url).openStream())
        {
            //get the img by url
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        if (mBitmap == null)
        {
            return null;
        }
        //add component to the img
        List<ComponentInfo> components = ImageCompositeRules.getComponents(url);
        // With no rules for this url the downloaded image is returned unchanged.
        if (components == null)
        {
            return mBitmap;
        }
        for (int i = 0; i < components.size() && mBitmap != null; i++)
        {
            // Each step recycles the previous bitmap and returns a new one, so only the latest
            // reference is valid; an unknown type yields null, which ends the loop.
            mBitmap = compositeComponent(components.get(i), mBitmap);
        }
        return mBitmap;
    }

    /**
     * Returns the input bitmap untouched when a qr fails to encode, an img fails to download,
     * decode or crop, or text is empty; recycles it and returns null for any other type.
     */
    private static Bitmap compositeComponent(ComponentInfo com, Bitmap mBitmap)
    {
        if (com.type.equals("qr"))
        {
            Bitmap mComponent = createQRImage(com.content, com.width, com.height, com.margin);
            if (mComponent != null)
            {
                Bitmap newb = compositeImage(mComponent, com.px , com.py ,com.scale,  mBitmap);
                mComponent.recycle();
                mBitmap.recycle();
                mBitmap = newb;
            }
        }
        else if (com.type.equals("img"))
        {
            try (InputStream in = new URL(com.content).openStream())
            {
                //get the img by url
                Bitmap im = BitmapFactory.decodeStream(in);
                if (im == null) throw new IOException("not an image: " + com.content);
                // Crops the downloaded image to width by height from its top-left; this throws if
                // the image is smaller than that.
                Bitmap mComponent = Bitmap.createBitmap( im, 0, 0, com.width, com.height);
                Bitmap newb = compositeImage(mComponent, com.px , com.py ,com.scale,  mBitmap);
                im.recycle();
                mComponent.recycle();
                mBitmap.recycle();
                mBitmap = newb;

            } catch (IOException | IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        else if (com.type.equals("text"))
        {
            if (!com.content.equals(""))
            {
                Bitmap newb = compositeText(com.content,com.px, com.py, com.fontSize, com.fontColor, mBitmap);
                mBitmap.recycle();
                mBitmap = newb;
            }
        }
        else
        {
            mBitmap.recycle();
            return null;
        }
        return mBitmap;
    }
}
