package com.obmevo.yjh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FtpTest {

    private LoopbackFtpServer server;
    private File local;
    private final byte[] content = "log line 1\nlog line 2\nlog line 3\n".getBytes();

    @Before
    public void setUp() throws Exception {
        server = new LoopbackFtpServer("ftp_video_user", "secret");
        local = Files.createTempDirectory("local").toFile();
        Files.write(new File(local, "log.txt").toPath(), content);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void ftpUploadFromItsFieldsStoresTheFileAndFailsWhenItIsRefused() throws Exception {
        Ftp ftp = new Ftp();
        ftp.setUrl("127.0.0.1");
        ftp.setPort(String.valueOf(server.port));
        ftp.setUsername("ftp_video_user");
        ftp.setPassword("secret");
        ftp.setRemotePath("logs");
        ftp.setFileNamePath(local.getPath() + "/");
        ftp.setFileName("log.txt");

        // The remote folder logs does not exist on a fresh server, so the read below shows
        // ftpUpload created it.
        assertEquals("1", ftp.ftpUpload());
        assertArrayEquals(content, server.read("logs/log.txt"));

        ftp.setFileName("log2.txt");
        // mkdirs makes logs/log2.txt itself a folder, so no file of that name can be stored.
        new File(server.home, "logs/log2.txt").mkdirs(); // a folder in the way: the server refuses the file
        Files.write(new File(local, "log2.txt").toPath(), content);
        assertEquals("0", ftp.ftpUpload());
    }

    @Test
    public void ftpUploadStoresUnderTheRemoteNameAndFailsOnAWrongPasswordOrARefusedFile() throws Exception {
        String port = String.valueOf(server.port);
        Ftp ftp = new Ftp();

        // With an empty remote path, the file lands in the home folder under the remote name
        // U_1_1.0_log.txt, not the local name.
        assertEquals("1", ftp.ftpUpload("127.0.0.1", port, "ftp_video_user", "secret", "", local, "/log.txt", "U_1_1.0_log.txt"));
        assertArrayEquals(content, server.read("U_1_1.0_log.txt"));
        // A wrong password answers "0" and stores nothing.
        assertEquals("0", ftp.ftpUpload("127.0.0.1", port, "ftp_video_user", "wrong", "", local, "/log.txt", "other.txt"));
        assertEquals(false, new File(server.home, "other.txt").exists());
        // A folder named taken.txt blocks the store, so the upload answers "0".
        new File(server.home, "taken.txt").mkdir();
        assertEquals("0", ftp.ftpUpload("127.0.0.1", port, "ftp_video_user", "secret", "", local, "/log.txt", "taken.txt"));
    }

    private Ftp.UploadStatus upload2() {
        // Remote path "/" is the server home. Every call uses the same arguments, so only the
        // remote file's state changes the answer.
        return Ftp.ftpUpload2("127.0.0.1", server.port, "ftp_video_user", "secret", "/", local, "/log.txt", "log.txt");
    }

    @Test
    public void ftpUpload2SendsNewFilesKeepsEqualOnesAndResumesShorterOnes() throws Exception {
        assertEquals(Ftp.UploadStatus.Upload_New_File_Success, upload2());
        assertArrayEquals(content, server.read("log.txt"));
        // A second upload finds an equal remote file and reports File_Exits.
        assertEquals(Ftp.UploadStatus.File_Exits, upload2());

        // Cutting the remote copy to 12 of the 33 bytes gives the shorter file that ftpUpload2
        // resumes; afterwards the full content must be there.
        Files.write(new File(server.home, "log.txt").toPath(), Arrays.copyOf(content, 12));
        assertEquals(Ftp.UploadStatus.Upload_From_Break_Success, upload2());
        assertArrayEquals(content, server.read("log.txt"));

        // copyOf pads with 5 zero bytes, making the remote file 38 bytes against the local 33.
        Files.write(new File(server.home, "log.txt").toPath(), Arrays.copyOf(content, content.length + 5));
        assertEquals(Ftp.UploadStatus.Remote_Bigger_Local, upload2());
    }

    @Test
    public void ftpUpload2IntoAMissingFolderFailsAndStoresNothing() {
        // A remote folder that is not on the server ends in Create_Directory_Fail, with nothing
        // stored in home.
        assertEquals(Ftp.UploadStatus.Create_Directory_Fail,
                Ftp.ftpUpload2("127.0.0.1", server.port, "ftp_video_user", "secret", "/missing/", local, "/log.txt", "log.txt"));
        assertEquals(false, new File(server.home, "log.txt").exists());
    }
}
