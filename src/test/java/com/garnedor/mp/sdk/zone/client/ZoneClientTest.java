/*
 * Runs ZoneClient's list and post calls as the signed-in test user and records the outcomes in
 * RecordingCallback objects. The list tests call getZoneList through zoneList, which blocks on
 * await. Offline behaviour is forced by clearing the shadowed active network, after seeding cached
 * pages in shared preferences. The post tests start a local file server in a temp directory, build
 * files with attachment, and send them with send. send forwards the ProgressCallback's events to a
 * RecordingCallback and collects progress fractions in the static percents list.
 */
package com.garnedor.mp.sdk.zone.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.zone.net.ZoneError;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;
import jxd.eim.nra.testing.TestServers;
import standin.efs.FileServer;

/**
 * The zone list (J_Z_0001) as ZoneListFragment asks for it: refused, or answered from its cache when offline;
 * a post (sendZone) as SendZoneNewsActivity sends it: its files to the file stand-in, then J_Z_0004, refused.
 */
public class ZoneClientTest extends AppTestBase {

    @Before
    public void signIn() {
        SignedIn.user();
        ZoneClient.getInstance().init(null);
    }

    private static RecordingCallback<PageDTO<ZoneBean>> zoneList(String typeId, String pageNum) {
        RecordingCallback<PageDTO<ZoneBean>> callback = new RecordingCallback<>();
        // Only the type id and the page number vary between calls; the other two arguments stay
        // the same.
        ZoneClient.getInstance().getZoneList(typeId, "", "2", pageNum, callback);
        return callback.await();
    }

    private static void assertRefused(RecordingCallback<?> callback) {
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) callback.error).getCode());
    }

    @Test
    public void zoneListEndsInTheLicenceRefusal() {
        // Nothing is cached for t-on, so the request goes out: one start, then the licence
        // refusal.
        RecordingCallback<PageDTO<ZoneBean>> callback = zoneList("t-on", "1");

        assertEquals(1, callback.starts);
        assertRefused(callback);
    }

    @Test
    public void offlineTheCachedListAnswersUntilItRunsShort() {
        // what earlier pages left: 3 of the server's 4 posts
        PublicTool.getSharedPreferences(SDKInit.getContext(), "c1", SDKInit.getUser().getUid() + "zoneCache").putStringValue("t-offzoneList",
                "{'pageNum':2,'pageSize':2,'pageCount':4,'list':[{'msgID':'z1'},{'msgID':'z2'},{'msgID':'z3'}]}");
        // The seeded entry sits under the type id plus zoneList, in preferences named by user id
        // plus zoneCache. The current network info is kept here so it can be restored after the
        // calls.
        ConnectivityManager cm = (ConnectivityManager) SDKInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Page 2 of size 2 covers items 3 and 4, but only z3 is cached, so one item comes back.
        // Page 3 starts beyond all three cached items and ends in the licence refusal, even
        // offline.
        RecordingCallback<PageDTO<ZoneBean>> page2 = zoneList("t-off", "2");
        RecordingCallback<PageDTO<ZoneBean>> page3 = zoneList("t-off", "3");
        shadowOf(cm).setActiveNetworkInfo(network);

        assertEquals(1, page2.data.getList().size());
        assertEquals("z3", page2.data.getList().get(0).getMsgID());
        assertRefused(page3);
    }

    @Test
    public void aPostWhoseFileIsGoneDoesNotHoldUpTheNextPost() throws Exception {
        // The file server receives the uploads; it is stopped in finally, so a failed assertion
        // does not leave it running.
        FileServer efs = TestServers.fileServer(Files.createTempDirectory("efs-zone").toFile());
        try {
            // one of the post's files was deleted from the device meanwhile; the other one uploads
            FileBean plan = attachment("f-plan", "plan.pdf", "agenda");
            // The missing file fails the first post with ZONE_FILE_NOT_EXSITS, while plan's upload
            // still runs on. The test therefore waits for plan's status to reach UPLOADSUCCESS
            // before sending the next post.
            RecordingCallback<Boolean> first = send(attachment("f-gone", "gone.pdf", null), plan);
            assertEquals(ZoneError.ZONE_FILE_NOT_EXSITS.getCode(), ((ApiException) first.error).getCode());
            Await.until(() -> plan.getFileStatus() == FileStatus.UPLOADSUCCESS);

            // the next post's file uploads, then the post itself is sent (J_Z_0004)
            FileBean notes = attachment("f-notes", "notes.txt", "minutes");
            // Its file uploads first, and the post request then meets the licence refusal.
            RecordingCallback<Boolean> next = send(notes);
            assertEquals(FileStatus.UPLOADSUCCESS, notes.getFileStatus());
            assertRefused(next);
        } finally {
            efs.stop();
        }
    }

    @Test
    public void twoFilesUploadingAtOnceReportTheirProgressUpToTheWhole() throws Exception {
        FileServer efs = TestServers.fileServer(Files.createTempDirectory("efs-zone").toFile());
        try {
            // percents is static and shared by all tests, so it is emptied before this send.
            percents.clear();
            assertRefused(send(attachment("f-agenda", "agenda.txt", "周五下午"), attachment("f-minutes", "minutes.txt", "会议纪要")));
            // The last fraction reported is 1 within 0.001, showing that progress is counted over
            // both files together, not file by file.
            assertEquals(1f, percents.get(percents.size() - 1), 0.001f);
        } finally {
            efs.stop();
        }
    }

    /** What the editor shows as "发送中 N%", as fractions. */
    private static final List<Float> percents = new ArrayList<>();

    private static RecordingCallback<Boolean> send(FileBean... files) {
        ZoneBean post = new ZoneBean();
        post.setTypeID("t1");
        post.setBody("周会改到周五下午，附议程");
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        post.setFileList(new ArrayList<>(Arrays.asList(files)));
        RecordingCallback<Boolean> callback = new RecordingCallback<>();
        ZoneClient.getInstance().sendZone(post, new ProgressCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onProgress(long current, long total, float percent) {
                // Only the fraction is kept; current and total are dropped.
                percents.add(percent);
            }
        });
        return callback.await();
    }

    /** A file picked in the editor (SendZoneNewsActivity.newFile); null content: no such file on the device. */
    private static FileBean attachment(String id, String name, String content) throws Exception {
        // Files go in the app's files directory under their name. With null content nothing is
        // written, so file.length() returns 0 and the size is 0.
        File file = new File(SDKInit.getContext().getFilesDir(), name);
        if (content != null) {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
        FileBean bean = new FileBean();
        bean.setFileID(id);
        bean.setFilePath(file.getPath());
        bean.setFileName(name);
        // The size is in kilobytes as a float: the six bytes of agenda give 6 / 1024, about
        // 0.0059.
        bean.setFileSize(file.length() / 1024f);
        bean.setFileType(FileBean.FileType.OTHERFILE);
        // STARTSEND is where every attachment begins; the tests later wait for UPLOADSUCCESS.
        bean.setFileStatus(FileStatus.STARTSEND);
        return bean;
    }
}
