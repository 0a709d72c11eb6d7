/*
 * Draws text avatars, a short piece of a name centred on a solid coloured rectangle, and tiles
 * four bitmaps into a 2×2 group picture. One shared instance holds the size, font and selection
 * settings, so values set through the chained setters stay in force for every later call until
 * changed. makeRandomPhotoDrawable trims the name, builds a cache key from it and the settings,
 * and calls makeRandomPhotoBp only on a miss in ImageLoadManager. The background colour comes
 * either from the saved theme or from the last character of the name's Base64 form.
 */
package com.garnedor.mp.uicore.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;

/**
 * @ClassName MakeRandomPhoto
 * @Description: 用字母或者汉字生成一个图片
 */
public class MakeRandomPhoto {

    public static MakeRandomPhoto instance;

    private final int DEFAULT_FONT_SIZE = 20; // 默认的字体大小
    private final int DEFAULT_FONT_COLOR = 0xffffffff; // 默认的字体颜色
    private final int DEFAULT_WIDTH = 60; // 默认的宽度
    private final int DEFAULT_HEIGHT = 60; // 默认的高度
    private final int DEFAULT_SHOW_NUM = 2; // 默认的个数
    private final int DEFAULT_COLOR = 0xff0000ff;

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private int backgroundColor = DEFAULT_COLOR;//背景色
    private int fontSize = DEFAULT_FONT_SIZE;//字体大小
    private int fontColor = DEFAULT_FONT_COLOR;//字体颜色
    private int showNum = DEFAULT_SHOW_NUM;//显示的内容的个数
    private Paint mPaint, bgPaint;
    private Paint.FontMetrics fm;
    private boolean front = false;//取前面的字

    public static MakeRandomPhoto getInstance() {
        if (instance == null) {
            synchronized (MakeRandomPhoto.class) {
                if (instance == null) {
                    instance = new MakeRandomPhoto();
                }
            }
        }
        return instance;
    }

    public MakeRandomPhoto setWidth(int width) {
        // Every setter treats 0 as a request for the default, so 0 is never stored as a size or
        // count, and fully transparent black cannot be chosen as a colour.
        if (width == 0) {
            this.width = DEFAULT_WIDTH;
        }else{
            this.width = width;
        }
        return instance;
    }

    public MakeRandomPhoto setBackGroudColor(int backColor) {
        if (backColor == 0) {
            this.backgroundColor = DEFAULT_COLOR;
        }else{
            this.backgroundColor = backColor;
        }
        return this;
    }

    public MakeRandomPhoto setHeight(int height) {
        if (height == 0) {
            this.height = DEFAULT_HEIGHT;
        }else{
            this.height = height;
        }
        return this;
    }

    public MakeRandomPhoto setTxtColor(int fontColor) {
        if (fontColor == 0) {
            this.fontColor = DEFAULT_FONT_COLOR;
        }else{
            this.fontColor = fontColor;
        }
        return this;
    }

    public MakeRandomPhoto setTxtSize(int fontSize) {
        if (fontSize == 0) {
            this.fontSize = DEFAULT_FONT_SIZE;
        }else{
            this.fontSize = fontSize;
        }
        return this;
    }

    public MakeRandomPhoto setShowNum(int showNum) {
        if (showNum == 0) {
            this.showNum = DEFAULT_SHOW_NUM;
        }else{
            this.showNum = showNum;
        }
        return this;
    }

    //用内容生成一个bitmap，返回bitmap
    public Bitmap makeRandomPhotoBp(String name) {
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 处理透明区域
        Canvas canvas = new Canvas(bp);// 声明一个基于bp的画布
        mPaint = new Paint();
        mPaint.setColor(fontColor);// 设置字体颜色
        mPaint.setTextSize(fontSize);// 设置字体大小
        mPaint.setTextAlign(Paint.Align.CENTER);// 设置文字居中
        mPaint.setAntiAlias(true);// 抗锯齿
        // 获取字体的属性值
        fm = mPaint.getFontMetrics();
        //把整个Bitmap填充为透明色
        canvas.drawColor(SDKInit.getContext().getResources().getColor(R.color.uicore_transparent));

        // 设置填充颜色
        bgPaint = new Paint();
        //设置背景颜色
        if (front) {
            //取用本地的主题
            String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            // With front set, the colour follows the saved theme value: the three known names map
            // to their colours, and an empty or unknown value falls back to orange.
            if (TextUtils.isEmpty(theme)) {
                //默认橙色
                bgPaint.setColor(SDKInit.getContext().getResources().getColor(R.color.color1_orange));
            } else {
                switch (theme) {
                    case "orangeTheme":
                        //设置橙色
                        bgPaint.setColor(SDKInit.getContext().getResources().getColor(R.color.color1_orange));
                        break;
                    case "redTheme":
                        //设置红色
                        bgPaint.setColor(SDKInit.getContext().getResources().getColor(R.color.color1_red));
                        break;
                    case "blueTheme":
                        //设置蓝色
                        bgPaint.setColor(SDKInit.getContext().getResources().getColor(R.color.color1_blue));
                        break;
                    default:
                        //默认橙色
                        bgPaint.setColor(SDKInit.getContext().getResources().getColor(R.color.color1_orange));
                        break;
                }
            }
        } else {
            // 根据内容Base64编码的最后一个字符选取背景色
            String enc = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
            int i = 0;
            if (TextUtils.isEmpty(enc)) {
                bgPaint.setColor(SDKInit.getContext().getResources().getColor(ColorUtils.getRandomColor(0)));
            } else {
                // A single character yields just its code, so parsing normally succeeds, e.g. "A"
                // encodes to "QQ==" and '=' gives 61; the number is passed to
                // ColorUtils.getRandomColor and its result is used as a colour resource id.
                enc = stringToAscii(enc.substring(enc.length() - 1));
                try {
                    i = Integer.parseInt(enc);
                } catch (Exception e) {
                    e.getMessage();
                }
                bgPaint.setColor(SDKInit.getContext().getResources().getColor(ColorUtils.getRandomColor(i)));
            }
        }
        //抗锯齿
        bgPaint.setAntiAlias(true);
        //画背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The four-float overload exists only from API 21, hence the RectF form for older
            // versions; with a 0 dp radius both fill the whole bitmap with square corners.
            canvas.drawRoundRect(0, 0, width, height, DensityUtil.dip2px(SDKInit.getContext(), 0), DensityUtil.dip2px(SDKInit.getContext(), 0), bgPaint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), DensityUtil.dip2px(SDKInit.getContext(), 0), DensityUtil.dip2px(SDKInit.getContext(), 0), bgPaint);
        }
        //设置Text的位置
        canvas.drawText(name, width / 2, height / 2 - fm.descent + (fm.descent - fm.ascent) / 2, mPaint);
        canvas.save();
        //存储
        canvas.restore();
        return bp;
    }

    /**
     * 字符串转换为以逗号分隔的ASCII码
     *
     * @param value
     * @return
     */
    public static String stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]);
                sbu.append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }

    //用内容生成一个Drawable，返回Drawable

    public Drawable makeRandomPhotoDrawable(String name) {
        if (name == null || "".equals(name)) {
            // A null or empty name becomes four spaces, so a plain background is still drawn and
            // cached; with the default showNum of 2 it is then cut to two spaces.
            name = "    ";
        }
        // Names no longer than showNum pass unchanged, digits included; otherwise front keeps the
        // first showNum characters, else digit runs are removed and the last showNum kept, e.g.
        // "Zhang3San" becomes "ZhangSan" then "an".
        if (name.length() > showNum) {
            if (front) {
                name = name.substring(0, showNum);
            } else {
                //截取
                name = name.replaceAll("\\d+", "");
                if (name.length() > showNum) {
                    name = name.substring(name.length() - showNum);
                }
            }
        }
        // The key holds the text and every setting that changes the drawn avatar.
        String key = name + "_" + height + "_" + width + "_" + fontColor + "_" + fontSize + "_" + front
                + (front ? "_" + PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme") : "");
        Drawable drawable = ImageLoadManager.getInstance().getDrawableFromMemCache(key);
        if (drawable == null) {
            // Later calls with the same text and settings get this same Drawable object back from
            // the cache.
            drawable = new BitmapDrawable(makeRandomPhotoBp(name));
            ImageLoadManager.getInstance().addDrawableToMemoryCache(key, drawable);
        }
        return drawable;
    }


    //生成组成员头像
    public Bitmap makeGroupPhotoBp(Bitmap p1, Bitmap p2, Bitmap p3, Bitmap p4) {
        // The canvas is twice the configured width and height, one cell per source; RGB_565 has no
        // alpha channel, so transparent parts of the sources end up opaque.
        Bitmap target = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.RGB_565);// 目标bimap
        Canvas canvas = new Canvas(target);
        // Sources are drawn unscaled into top-left, top-right, bottom-left and bottom-right cells,
        // so a source larger than a cell is partly covered by those drawn after it.
        Paint paint = new Paint();
        // 用p1去覆画板，此为第一张图
        canvas.drawBitmap(p1, 0, 0, paint);
        // 用p2去覆画板，此为第二张图
        canvas.drawBitmap(p2, width, 0, paint);
        // 用p3去覆画板，此为第三张图
        canvas.drawBitmap(p3, 0, height, paint);
        // 用p4去覆画板，此为第四张图
        canvas.drawBitmap(p4, width, height, paint);
        canvas.save();
        // 存储新合成的图片
        canvas.restore();
        return target;
    }


    public Drawable makeGroupPhotoDrawable(Bitmap p1, Bitmap p2, Bitmap p3, Bitmap p4) {
        return new BitmapDrawable(makeGroupPhotoBp(p1, p2, p3, p4));
    }

    /**
     * The flag picks both the colour source and the trimming rule, and it is part of the cache
     * key, so avatars drawn under either setting never share an entry.
     */
    public MakeRandomPhoto setFront(boolean front) {
        this.front = front;
        return instance;
    }
}
