/*
 * Burns an image over a video by running the app's ffmpeg program on a background task, then opens
 * the share screen with the new file's path. execute shows the progress bar first. Each handled
 * end hides it again: success, an ffmpeg failure, an unreadable input or a command already
 * running. The last three do it through fail, which also shows a toast. An input given as a
 * content: or other non-file Uri is first copied into the cache, because the program takes file
 * paths. Output goes to a new timestamped file under MyVideos in the app's external folder.
 */
package com.belmenex.videopenamlikhe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.belmenex.videopenamlikhe.JCTheRacer.COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler;
import com.belmenex.videopenamlikhe.JCTheRacer.COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg;
import com.belmenex.videopenamlikhe.JCTheRacer.exceptions.COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException;
import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity;
import com.belmenex.videopenamlikhe.jnp_utils.COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Burns the text image into the video with FFmpeg, saves the result in MyVideos and opens the
 * share screen.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_TextOverlay {

    private final Activity activity;
    /**
     * videoPath may be a plain path or a Uri string, but imagePath goes to ffmpeg unchanged, so it
     * has to be a file path.
     */
    private final String videoPath, imagePath;
    private final ProgressBar progressBar;

    public COM_BELMENEX_VIDEOPENAMLIKHE_TextOverlay(Activity activity, String videoPath, String imagePath, ProgressBar progressBar) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
        this.progressBar = progressBar;
    }

    public void execute() {
        progressBar.setVisibility(View.VISIBLE);
        // getOutputPath makes the app folder, and mkdirs then adds MyVideos. Its result is ignored
        // because a folder that already exists also returns false.
        File dir = new File(COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.getOutputPath(activity), "MyVideos");
        dir.mkdirs();
        // The millisecond timestamp gives exports made at different milliseconds different file
        // names.
        final File output = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            // The image is scaled to the video's frame and laid over all of it; the sound, where
            // there is one, is kept as it is.
            String[] command = {"-y", "-i", videoFile(), "-i", imagePath,
                    "-filter_complex", "[1:v][0:v]scale2ref[text][video];[video][text]overlay=0:0[out]",
                    "-map", "[out]", "-map", "0:a?", "-c:a", "copy", "-pix_fmt", "yuv420p", output.getAbsolutePath()};
            // execute returns at once and the handler runs later on the main thread, so the
            // progress bar stays visible until one of its methods runs.
            new COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg(activity).execute(command, new COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, COM_BELMENEX_VIDEOPENAMLIKHE_ShareActivity.class);
                    intent.putExtra("path", output.getAbsolutePath());
                    intent.putExtra("from", "edit");
                    activity.startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.log(message);
                    // Removes whatever ffmpeg wrote before failing, so a failed run leaves no file
                    // in MyVideos.
                    output.delete();
                    fail("Sorry! Failed to make the video");
                }
            });
        } catch (IOException e) {
            // Thrown by videoFile while copying a non-file video, before ffmpeg is started.
            fail("Sorry! Failed to read the video");
        } catch (COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException e) {
            // Only one ffmpeg command runs at a time across the app, so a second request is
            // refused, not queued.
            fail("Please wait, a video is still being made");
        }
    }

    private void fail(String message) {
        progressBar.setVisibility(View.GONE);
        COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.toast(activity, message);
    }

    /**
     * ffmpeg reads files, so a content: or android.resource: video is copied into one first.
     */
    private String videoFile() throws IOException {
        // A bare path has no scheme and is used as it is, and a file: Uri gives its path. Any
        // other scheme is read through the ContentResolver.
        Uri uri = Uri.parse(videoPath);
        if (uri.getScheme() == null)
            return videoPath;
        if (uri.getScheme().equals("file"))
            return uri.getPath();
        // One fixed name, so each copy replaces the one before.
        File copy = new File(activity.getCacheDir(), "input_video");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getAbsolutePath();
    }
}
