package com.obmevo.yjh.util;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** A real FTP server (Apache FtpServer) on 127.0.0.1, one user with write rights on a fresh folder. */
public class LoopbackFtpServer {

    public final File home;
    public final int port;
    private final FtpServer server;

    public LoopbackFtpServer(String user, String password) throws Exception {
        home = Files.createTempDirectory("ftp").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, so runs do not clash. The port actually bound
        // is read back after start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getPath());
        // The no-argument WritePermission covers the root of the user's home, so uploads and new
        // folders anywhere under it are allowed.
        account.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(account);
        server = factory.createServer();
        server.start();
        // The FtpServer interface offers no getListener, hence the cast. The port is read only
        // after start, once the listener is bound.
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }

    public byte[] read(String name) throws Exception {
        // name is relative to home and may include folders, as in logs/log.txt.
        return Files.readAllBytes(new File(home, name).toPath());
    }

    public void stop() throws FtpException {
        server.stop();
    }
}
