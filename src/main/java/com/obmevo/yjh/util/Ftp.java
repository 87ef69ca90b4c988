/*
 * Holds FTP connection settings in public fields and uploads local files over FTP in binary
 * passive mode, in three ways. The no-argument ftpUpload reads those fields, logs in, creates and
 * enters the remote directory, stores one file and returns "1" on success or "0" otherwise. The
 * parameterized ftpUpload does the same with arguments and writes failures to the application log
 * instead of throwing. The static ftpUpload2 logs in through connect, then compares the remote and
 * local sizes to skip, resume or re-upload, and reports an UploadStatus. Each call opens its own
 * connection and disconnects in a finally block.
 */
package com.obmevo.yjh.util;

import com.obmevo.yjh.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class Ftp {
    /**
     * These fields must be set before the no-argument ftpUpload runs. port is parsed with
     * Integer.parseInt, and the local path is fileNamePath + fileName joined with no separator, so
     * one of them must carry the slash.
     */
    public String url;
    public String port;
    public String username;
    public String password;
    public String remotePath;
    public String fileNamePath;
    public String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getFileNamePath() {
        return fileNamePath;
    }

    public void setFileNamePath(String fileNamePath) {
        this.fileNamePath = fileNamePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * ftp上传文件
     */
    public  String ftpUpload(){
        // Stays "0" unless storeFile succeeds; a failed login also yields "0".
        String result="0";
        FTPClient ftp = new FTPClient();
        try {
            int reply;
            ftp.setControlEncoding("UTF-8"); //设置字符编码格式
            // A non-numeric port throws NumberFormatException, which is not caught here and leaves
            // the method after the finally block disconnects.
            ftp.connect(url, Integer.parseInt(port));  //连接FTP服务器

            boolean loggedIn = ftp.login(username, password);
            // The reply code is the one from the login command, so both the boolean and the code
            // must agree before uploading.
            reply = ftp.getReplyCode();  //检查是否登陆成功
            if (loggedIn && FTPReply.isPositiveCompletion(reply)){
                // The result of makeDirectory is ignored, so an already existing directory does
                // not stop the upload.
                ftp.makeDirectory(remotePath);
                ftp.changeWorkingDirectory(remotePath);
                ftp.setBufferSize(1024);
                ftp.setFileType(FTP.BINARY_FILE_TYPE); //设置文件类型（二进制）
                ftp.enterLocalPassiveMode();
                FileInputStream fileInputStream =new FileInputStream(fileNamePath + fileName);
                //上传文件
                if (ftp.storeFile(fileName, fileInputStream)) {
                    result="1";
                }
                fileInputStream.close();
            } else {
                result="0";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure is logged and rethrown unchecked, so callers of this version see an
            // exception rather than "0".
            throw new RuntimeException("FTP client error" ,e);
        } finally {
            try {
                ftp.disconnect();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new RuntimeException("close ftp error",ioe);
            }
        }
        return result;
    }

    /**
     * Outcomes that ftpUpload2 can report; FAILED_UNKNOW_REASON is its starting value.
     */
    public static enum  UploadStatus{
        Create_Directory_Fail, //远程服务器相应目录创建失败
        Create_Directory_Success, //远程服务器闯将目录成功
        Upload_New_File_Success,  //上传新文件成功
        Upload_New_File_Failed,   //上传新文件失败
        File_Exits,   //文件已经存在
        Remote_Bigger_Local,    //远程文件大于本地文件
        Upload_From_Break_Success,   //断点续传成功
        Upload_From_Break_Failed,   //断点续传失败
        FAILED_UNKNOW_REASON,   //未知原因失败
        Delete_Remote_Faild;   //删除远程文件失败
    }

    /**
     * 断开与远程服务器的连接
     * @param ftpClient
     * @throws IOException
     */
    private static void  disconnect(FTPClient ftpClient)throws IOException
    {
        // The isConnected check makes this a no-op for a client whose connection is already
        // closed.
        if(ftpClient.isConnected())
        {
            ftpClient.disconnect();
        }
    }
    private static FTPClient connect(String remote, int port, String user, String password)
            throws IOException
    {
        FTPClient ftp = new FTPClient();
        ftp.connect(remote, port);
        int reply = ftp.getReplyCode();
        // Login is tried only after a positive greeting reply; on any failure the client is
        // disconnected and null is returned, which ftpUpload2 treats as "do nothing".
        if (FTPReply.isPositiveCompletion(reply) && ftp.login(user, password))
        {
            return ftp;
        }
        else
        {
            disconnect(ftp);
            return null;
        }
    }
    public static UploadStatus ftpUpload2(String remote, int port, String user, String password,
                                         String remoteDir,File localUploadDir, String localfileName,String remotefileName)
    {

        // Returned unchanged when login fails or an IOException arrives before any status is set.
        UploadStatus status = UploadStatus.FAILED_UNKNOW_REASON;
        FTPClient ftpClient = null;
        try
        {
            ftpClient = connect(remote, port, user, password);
            if (ftpClient != null)
            {

                ftpClient.enterLocalPassiveMode();
                //设置以二进制流上传文件
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                //上传文件
                String remoteFileName=remoteDir+remotefileName;
                // The directory is only entered, never created, so a missing directory ends the
                // upload with Create_Directory_Fail; the finally block still disconnects.
                if (!ftpClient.changeWorkingDirectory(remoteDir))
                {
                    return UploadStatus.Create_Directory_Fail;
                }
                // remoteFileName is the full path used to look up and delete the file, while
                // storeFile gets the bare remotefileName relative to the working directory.
                FTPFile[] files = ftpClient.listFiles(remoteFileName);
                // Exactly one listing entry means the remote file exists and its size can be
                // compared with the local copy.
                if (files.length == 1)
                {
                    long remoteSize = files[0].getSize();
                    File f = new File(localUploadDir+localfileName);
                    long localSize = f.length();
                    if (remoteSize == localSize)
                    {
                        status = UploadStatus.File_Exits;
                    }
                    else if (remoteSize > localSize)
                    {
                        // The remote file is larger, so it is left untouched and not overwritten.
                        status =  UploadStatus.Remote_Bigger_Local;
                    }
                    else
                    {
                        //尝试移动文件内读取指针,实现断点续传
                        InputStream in = new FileInputStream(f);
                        // Resume example: remote 400 bytes and local 1000 bytes, so skipping 400
                        // local bytes and setting restart offset 400 sends only the last 600
                        // bytes.
                        if (in.skip(remoteSize)==remoteSize)
                        {
                            ftpClient.setRestartOffset(remoteSize);
                            if (ftpClient.storeFile(remotefileName, in))
                            {
                                status = UploadStatus.Upload_From_Break_Success;
                            }
                        }
                        in.close();
                        //续传失败时删除远程文件后重新上传
                        if (status != UploadStatus.Upload_From_Break_Success)
                        {
                            // If resuming failed, the partial remote file is deleted and the whole
                            // local file is sent again from a fresh stream.
                            if (ftpClient.deleteFile(remoteFileName))
                            {
                                in = new FileInputStream(f);
                                if (ftpClient.storeFile(remotefileName, in))
                                {
                                    status = UploadStatus.Upload_New_File_Success;
                                }
                                else
                                {
                                    status = UploadStatus.Upload_New_File_Failed;
                                }
                                in.close();
                            }
                            else
                            {
                                status = UploadStatus.Delete_Remote_Faild;
                            }
                        }

                    }
                }
                else
                {
                    // No single match on the server, so the whole file is uploaded as new.
                    InputStream in = new FileInputStream(localUploadDir+localfileName);
                    if (ftpClient.storeFile(remotefileName, in))
                    {
                        status = UploadStatus.Upload_New_File_Success;
                    }
                    else
                    {
                        status = UploadStatus.Upload_New_File_Failed;
                    }
                    in.close();
                }
            }
        }
        catch (IOException e)
        {
            // Errors are logged, not thrown, so the status reached so far is returned.
            MyApplication.application.addLog("FTP client error:" + e.getMessage());
        }
        finally
        {
            if (ftpClient != null)
            {
                try
                {
                    disconnect(ftpClient);
                }
                catch (IOException ioe)
                {
                    MyApplication.application.addLog("close ftp error " + ioe.getMessage());
                }
            }
        }
        return status;
    }
    /**
     * ftp上传文件
     */
    public String ftpUpload( String remote, String port, String user, String password,
            String remoteDir,File localUploadDir, String localfileName,String remotefileName){
        String result="0";
        FTPClient ftp = new FTPClient();
        try {
            int reply;
            ftp.setControlEncoding("UTF-8"); //设置字符编码格式
            ftp.connect(remote, Integer.parseInt(port));  //连接FTP服务器

            boolean loggedIn = ftp.login(user, password);
            reply = ftp.getReplyCode();  //检查是否登陆成功
            if (loggedIn && FTPReply.isPositiveCompletion(reply)){
                ftp.makeDirectory(remoteDir);
                ftp.changeWorkingDirectory(remoteDir);
                ftp.setBufferSize(1024);
                ftp.setFileType(FTP.BINARY_FILE_TYPE); //设置文件类型（二进制）
                ftp.enterLocalPassiveMode();
                FileInputStream fileInputStream =new FileInputStream(localUploadDir+localfileName);
                //上传文件
                if (ftp.storeFile(remotefileName, fileInputStream)) {
                    result="1";
                }
                fileInputStream.close();
            } else {
                result="0";
            }
        } catch (IOException e) {
            MyApplication.application.addLog("FTP client error:" + e.getMessage());
        } finally {
            try {
                ftp.disconnect();
            } catch (IOException ioe) {
                MyApplication.application.addLog("close ftp error " + ioe.getMessage());
            }
        }
        return result;
    }
    /**
     * Sample run that uploads a local log file to a remote directory through ftpUpload2; the
     * returned status is discarded.
     */
    public static void main(String[] args)
    {
        File localDir = new File("d://");
        ftpUpload2("203.0.113.10",21,"ftp_video_user","FTP_PASSWORD","/home/example/appserver/video/",localDir,"/log.txt", "log.txt");
    }
}
