/*
 * Installs and runs the ffmpeg executable that ships in the app's assets. loadBinary copies the
 * asset into the app's files folder and marks it executable. That must happen before execute can
 * start it, because execute always runs the copy at that path. execute builds the command line
 * from that path plus the given arguments and runs it on an AsyncTask. The task collects the
 * program's merged output and exit status and reports them to the handler on the main thread. A
 * static field holds the last task, so a new command is refused while any earlier one, from any
 * instance, has not finished.
 */
package com.belmenex.videopenamlikhe.JCTheRacer;

import android.content.Context;
import android.os.AsyncTask;

import com.belmenex.videopenamlikhe.JCTheRacer.exceptions.COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException;
import com.belmenex.videopenamlikhe.JCTheRacer.exceptions.COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program that the app carries in its assets, one command at a time.
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg {

    /**
     * Names both the asset and the installed file in the files folder.
     */
    private static final String BINARY = "ffmpeg";
    /**
     * Shared by every instance, since there is one program and it runs one command at a time.
     */
    private static ExecuteTask running;

    private final Context context;

    public COM_BELMENEX_VIDEOPENAMLIKHE_FFmpeg(Context context) {
        // The application context is kept, so an instance does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    private File binary() {
        return new File(context.getFilesDir(), BINARY);
    }

    /**
     * Copies the program out of the assets into the files folder and makes it executable.
     */
    public void loadBinary(COM_BELMENEX_VIDEOPENAMLIKHE_LoadBinaryResponseHandler handler) throws COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException {
        // openAsset throws before the try body runs when the asset is missing. That case surfaces
        // as FFmpegNotSupportedException rather than onFailure.
        try (InputStream in = openAsset()) {
            // REPLACE_EXISTING lets loadBinary run again over an earlier install.
            Files.copy(in, binary().toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            handler.onFailure();
            return;
        }
        // If the executable bit can't be set, the program can't be run, so this is reported as a
        // failure even though the copy is in place.
        if (binary().setExecutable(true))
            handler.onSuccess();
        else
            handler.onFailure();
    }

    private InputStream openAsset() throws COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException {
        try {
            return context.getAssets().open(BINARY);
        } catch (IOException e) {
            throw new COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegNotSupportedException("No ffmpeg is carried for this device");
        }
    }

    /**
     * Runs the program with args off the main thread; the handler hears of the end on the main
     * thread.
     */
    public void execute(String[] args, COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler handler) throws COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException {
        // A task still PENDING or RUNNING refuses the call. Only a FINISHED task, or none at all,
        // lets a new command start.
        if (running != null && running.getStatus() != AsyncTask.Status.FINISHED)
            throw new COM_BELMENEX_VIDEOPENAMLIKHE_FFmpegCommandAlreadyRunningException("An FFmpeg command is already running");
        List<String> command = new ArrayList<>();
        // The program's absolute path must come first, with args following unchanged. For example,
        // {"-y", "-i", "a.mp4"} becomes [files/ffmpeg, -y, -i, a.mp4].
        command.add(binary().getAbsolutePath());
        command.addAll(Arrays.asList(args));
        running = new ExecuteTask(command, handler);
        // doInBackground runs on a worker thread and onPostExecute on the main thread.
        running.execute();
    }

    /**
     * Static so it holds no reference to an outer instance; everything it needs is passed in.
     */
    private static class ExecuteTask extends AsyncTask<Void, Void, Boolean> {

        private final List<String> command;
        private final COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler handler;
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask orders the two.
         */
        private String output;

        ExecuteTask(List<String> command, COM_BELMENEX_VIDEOPENAMLIKHE_ExecuteBinaryResponseHandler handler) {
            this.command = command;
            this.handler = handler;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // redirectErrorStream merges stderr into stdout, so one reader drains all of
                // ffmpeg's output, its log included.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine())
                        text.append(line).append('\n');
                }
                output = text.toString();
                // waitFor is called only after the output has been read to its end. Exit code 0
                // counts as success and any other code as failure.
                return process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                // On a start, read or interrupt error, the handler gets the exception text as its
                // message.
                output = e.toString();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success)
                handler.onSuccess(output);
            else
                handler.onFailure(output);
        }
    }
}
