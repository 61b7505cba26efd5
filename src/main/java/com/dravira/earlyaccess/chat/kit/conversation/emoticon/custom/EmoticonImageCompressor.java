/*
 * Prepares a local image for emoticon upload. compressImage checks the path and passes GIFs, and
 * JPG/JPEG/PNG files already within 320x426, through unchanged with their measured size. Larger
 * ones are decoded with sampling, scaled to fit, turned by their EXIF rotation and saved as a PNG
 * copy in the emoticon directory. Problems are reported as a message in the result's url instead
 * of an exception. uploadImage sends a file through OssUploader, and buildUploadParams packs the
 * stored object's key, size and md5 into the request map.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.chat.kit.conversation.GifSizeDecoder;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.UploadEmoticon;
import com.dravira.earlyaccess.module.upload.OssUploader;
import com.dravira.earlyaccess.module.upload.UploadContent;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 表情压缩类
 * 规则：
 * 宽高超过限制的图片需要压缩
 * GIF，跳过压缩，需控制在2MB以内
 * 最大宽高：320x426
 *
 */
public class EmoticonImageCompressor {

    public static final String LOG_TAG="CustomEmoticon";

    public static final int MAX_WIDTH =  320;
    public static final int MAX_HEIGHT = 426;

    /**
     * 2 MB cap, checked only for GIFs, since they skip compression.
     */
    private static final long MAX_FILE_SIZE = 2*1024*1024;

    /**
     * Matched against the upper-cased extension, so "png" and "Png" both pass.
     */
    private static List<String> SUPPORTED_FORMATS = Arrays.asList("JPG", "JPEG", "PNG");

    /**
     * 按规则缩放并旋转
     */
    private static Bitmap scaleAndRotate(Bitmap target, int dstW, int dstH, int rotation) {
        // Fits the bitmap into dstW x dstH as it will look after rotation. Example: an 800x600
        // source with rotation 90 is fitted into 426x320, giving 426x319 (600*426/800 = 319.5,
        // truncated), which the turn makes 319x426.
        int srcW = target.getWidth(), srcH = target.getHeight();
        boolean swapSides = rotation == 90 || rotation == 270;
        Pair<Integer, Integer> wh = calculateScaledSize(srcW, srcH, swapSides ? dstH : dstW, swapSides ? dstW : dstH);
        Matrix matrix = new Matrix();
        if (srcW != wh.first || srcH != wh.second) {
            float scaledW = wh.first;
            float scaledH = wh.second;
            matrix.setScale(scaledW / srcW, scaledH / srcH);
        }
        // Rotation is applied after scaling, so a 90 or 270 degree turn swaps the final width and
        // height; the limits are swapped above to match.
        matrix.postRotate(rotation);
        target = Bitmap.createBitmap(target, 0, 0, srcW, srcH, matrix, false);
        return target;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored orientations, a missing tag or
     * a read failure all give 0.
     */
    private static int readExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return rotation;
    }

    /**
     * 检查表情图片，宽高超过限制时压缩并保存到表情目录
     */
    @NonNull
    public static UploadEmoticon compressImage(String src) {
        // Error messages go into url. In the unsupported-format case path is filled as well, so
        // the two fields alone do not separate success from failure.
        UploadEmoticon uploadEmoticon = new UploadEmoticon();
        AppLog.logNotice(LOG_TAG,"compressImage:"+src);
        if (StringUtils.isEmpty(src)) {
            uploadEmoticon.setUrl("路径不存在");
            return uploadEmoticon;
        }
        File file = new File(src);
        if (!file.exists()) {
            uploadEmoticon.setUrl("文件不存在");
            return uploadEmoticon;
        }
        // Text after the last dot. A path with no dot gives "", which fails the format check
        // below.
        String format = getFileExtension(src);
        // gif不做压缩，要上传2m以内的gif
        if("gif".equalsIgnoreCase(format)){
            if(file.length()>MAX_FILE_SIZE){
                uploadEmoticon.setUrl("图片太大，无法上传");
                return uploadEmoticon;
            }

            // The GIF file is uploaded as it is. Only the reported size is fitted to 320x426 when
            // a side is over the limit; for example, a 640x480 GIF reports 320x240.
            GifSizeDecoder sizeDecoder = new GifSizeDecoder(file);
            AppLog.logNotice(LOG_TAG,"gif:"+sizeDecoder.describe());
            int w= sizeDecoder.getWidth();
            int h= sizeDecoder.getHeight();

            if(sizeDecoder.getWidth()>MAX_WIDTH
                    ||sizeDecoder.getHeight()>MAX_HEIGHT) {
                Pair<Integer,Integer> size = calculateScaledSize(w, h, MAX_WIDTH, MAX_HEIGHT);
                w = size.first;
                h = size.second;
            }
            uploadEmoticon.setSize(w,h);
            uploadEmoticon.setPath(src);
            return uploadEmoticon;
        }
        // 另外仅支持“JPG”, "JPEG", "PNG"
        if(!SUPPORTED_FORMATS.contains(format.toUpperCase())) {
            uploadEmoticon.setPath(src);
            uploadEmoticon.setUrl("表情格式不支持");
            return uploadEmoticon;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        int srcW = opts.outWidth;
        int srcH = opts.outHeight;
        AppLog.logNotice(LOG_TAG, "compress srcSize:" + srcW + ", height:" + srcH);
        // 如果符合规则，不处理
        if(srcW<=MAX_WIDTH&&srcH<=MAX_HEIGHT){
            uploadEmoticon.setPath(src);
            uploadEmoticon.setSize(srcW,srcH);
            return uploadEmoticon;
        }
        // 开始压缩
        opts.inJustDecodeBounds = false;
        // Coarse power-of-two downsampling at decode time, then an exact scale in
        // scaleAndRotate().
        // The decoded bitmap is not yet rotated, so a 90 or 270 degree turn swaps the limits.
        int rotation = readExifRotation(src);
        boolean swapSides = rotation == 90 || rotation == 270;
        opts.inSampleSize = calculateInSampleSize(opts, swapSides ? MAX_HEIGHT : MAX_WIDTH, swapSides ? MAX_WIDTH : MAX_HEIGHT);
        Bitmap target  = BitmapFactory.decodeFile(src, opts);
        target = scaleAndRotate(target, MAX_WIDTH, MAX_HEIGHT, rotation);

        // 按照 宽_高_文件名 的规则命名
        String name = target.getWidth()+"_"+target.getHeight()+"_"+file.getName();
        File dest = new File(StorageConfig.EMOTION_DIR, name);
        // Always re-encoded as PNG, even when the source is JPEG.
        ImageUtils.save(target,dest, Bitmap.CompressFormat.PNG);
        AppLog.logNotice(LOG_TAG, "saveFile to:"+dest);

        uploadEmoticon.setPath(dest.getPath());
        uploadEmoticon.setSize(target.getWidth(),target.getHeight());
        uploadEmoticon.setUploaded(true);

        return uploadEmoticon;
    }

    /**
     * 上传表情
     */
    public static Observable<UploadContent> uploadImage(String path) {
        return OssUploader.uploadFileObservable(path,"emoticon");
    }


    /**
     * 缩放图片，按长宽的最大值缩放
     */
    public static Pair<Integer,Integer> calculateScaledSize(int srcW,int srcH,int maxW,int maxH){
        // Fits the side that reaches its limit first, and the other side follows the aspect ratio. Example:
        // 640x480 gives 320x240, and 480x960 gives 213x426. Smaller inputs are scaled up.
        int w,h;
        if(srcW*1.0f/srcH >= maxW*1.0f/maxH){
            w= maxW;
            h=(int)(w*(srcH*1.0f/srcW));

        }else{
            h = maxH;
            w = (int)(h*(srcW*1.0f/srcH));
        }
        return Pair.create(w, h);
    }

    /**
     * Doubles step while both sides still exceed the limits, and stops once either side fits. It
     * then backs off one step if both fit, so the decode is never smaller than needed. Example:
     * 1000x1000 against 320x426 gives 1000, 500, then 250x250, which is under both limits, so step
     * drops from 4 to 2 and the bitmap is decoded at 500x500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxW, int maxH) {
        // A zero limit gives 1, meaning no downsampling.
        if (maxW == 0 || maxH == 0) {return 1;}
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int dstW = 0, dstH;
        int step = 1;
        do {
            dstH = height / step;
            dstW = width / step;
            if (dstH > maxH) {
                if (dstW > maxW) {
                    AppLog.logNotice(LOG_TAG, String.format("dstW:%d, dstH:%d, inSample:%d", dstW, dstH, step));
                    step *= 2;
                    continue;
                }
            }
            break;
        } while (true);

        // Steps back one halving when both sides are under the limits. dstW and dstH hold the
        // values from the last step.
        if (dstH < maxH && dstW < maxW) {
            step /= 2;
        }

        inSampleSize = step;

        return inSampleSize;
    }


    public static String getFileExtension(String path) {
        String[] arr = path.split("\\.");
        if (arr.length > 1) {
            return arr[arr.length-1];
        }
        return "";
    }

    /**
     * The server takes a list, so the single emoticon is wrapped in a one-element list. Gson turns
     * that list into a JSON array string, sent under "emoticons".
     */
    public static Map<String, String> buildUploadParams(UploadEmoticon uploadEmoticon) {
        List<Map<String, String>> data = new ArrayList<>();
        data.add(MtopClient.toStringMap(
                "objectKey",uploadEmoticon.getObjectKey(),
                "width",uploadEmoticon.getWidth(),
                "height",uploadEmoticon.getHeight(),
                "md5",uploadEmoticon.getMd5()
        ));
        return MtopClient.toStringMap("emoticons",new Gson().toJson(data));
    }

    /**
     * Returns a new list of the entries whose isPass() is true, in input order; the input list is
     * not changed.
     */
    public static List<CustomEmoticon> filterPassed(List<CustomEmoticon> emoticons) {
        List<CustomEmoticon> passed = new ArrayList<>();
        for(CustomEmoticon emoticon:emoticons){
            if(emoticon.isPass()){
                passed.add(emoticon);
            }
        }
        return passed;
    }

}
