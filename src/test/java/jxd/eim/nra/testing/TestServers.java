package jxd.eim.nra.testing;

import java.io.File;
import java.net.BindException;

import standin.efs.FileServer;

/** Stand-in servers on the ports the manifest's settings name. */
public final class TestServers {
    private TestServers() {
    }

    /** The file stand-in on the port EFSSERVICE names; waits while another run holds it. */
    public static FileServer fileServer(File data) throws Exception {
        FileServer efs = new FileServer(data);
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            try {
                efs.start(FileServer.DEFAULT_PORT);
                return efs;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }
}
