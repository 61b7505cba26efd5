package cn.gardero.im.channel.pipeline;

import cn.gardero.im.channel.Connector;
import cn.gardero.im.channel.engine.PacketCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP link of the pipeline to a connector. close() may be called from any thread; it also
 * aborts a connect still in progress.
 */
public class Connection {
    private final Connector connector;
    private final Socket socket = new Socket();
    private DataInputStream in;
    private DataOutputStream out;
    private volatile boolean closing;

    Connection(Connector connector) {
        this.connector = connector;
    }

    public Connector getConnector() {
        return connector;
    }

    void open(int timeoutMillis) throws IOException {
        if (connector == null || connector.getHost() == null || connector.getPort() <= 0) {
            throw new IOException("no address for " + connector);
        }
        socket.setTcpNoDelay(true);
        socket.connect(new InetSocketAddress(connector.getHost(), connector.getPort()), timeoutMillis);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    boolean isOpen() {
        return out != null && !closing;
    }

    /**
     * True once close() was asked for, so the end of this link is not an error.
     */
    boolean isClosing() {
        return closing;
    }

    byte[] read() throws IOException {
        return PacketCodec.readFrame(in);
    }

    void write(byte[] frame) throws IOException {
        PacketCodec.writeFrame(out, frame);
    }

    void close() {
        closing = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // the socket is released either way
        }
    }

    @Override
    public String toString() {
        return "Connection{" + connector + "}";
    }
}
