/*
 * Connects a Bluetooth scale and turns its byte stream into handler messages. connect and stop are
 * synchronized and share mThread and mSocket. connect first stops any earlier session; then a
 * worker thread opens the RFCOMM socket, reports the result, and stays in read until the stream
 * ends, fails or the thread is interrupted. close clears mSocket only when it still points at the
 * socket being closed.
 */
package com.milavan.android.zfb.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bluetooth scale over the serial port profile (SPP). connect() opens the socket on a worker
 * thread and reports to the handler: what 2 with arg1 1/0 for the connection result, then what 1
 * with the byte[] "weight" for every frame (one line of the scale's output, CR/LF stripped).
 */
public class Bluetooth_Scale {
    public static final int MSG_WEIGHT = 1;
    public static final int MSG_CONNECT = 2;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mHandler;
    /**
     * This is volatile because the worker thread sets it and stop, running on the caller's thread,
     * reads it to close the socket.
     */
    private volatile BluetoothSocket mSocket;
    private Thread mThread;

    public Bluetooth_Scale(Handler handler) {
        mHandler = handler;
    }

    /**
     * Starts connecting to the device (closing any earlier connection); false if there is no device.
     */
    public synchronized boolean connect(final BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        stop();
        mThread = new Thread("Bluetooth_Scale") {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    // Discovery is cancelled first because an ongoing device scan slows down or
                    // disturbs an RFCOMM connect.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        adapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // The socket is published before the blocking connect so that stop can close
                    // it and cut a pending connect short.
                    mSocket = socket;
                    socket.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                    close(socket);
                    // An interrupted thread was stopped on purpose, so its failure is not reported
                    // as a failed connection.
                    if (!isInterrupted()) {
                        mHandler.obtainMessage(MSG_CONNECT, 0, 0).sendToTarget();
                    }
                    return;
                }
                // stop may have been called while connect was blocking. In that case the socket is
                // closed and no success is reported.
                if (isInterrupted()) {
                    close(socket);
                    return;
                }
                mHandler.obtainMessage(MSG_CONNECT, 1, 0).sendToTarget();
                read(socket);
            }
        };
        mThread.start();
        return true;
    }

    private void read(BluetoothSocket socket) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            InputStream in = socket.getInputStream();
            int b;
            // The loop also ends when the thread is interrupted, but a read that is already
            // blocked only returns once stop closes the socket.
            while (!Thread.currentThread().isInterrupted() && (b = in.read()) != -1) {
                // Example: the bytes of "12.5\r\n" give one frame "12.5". The \n after \r finds
                // the frame empty and sends nothing, so CR, LF and CRLF endings all yield one
                // message per line.
                if (b == '\n' || b == '\r') {
                    if (frame.size() > 0) {
                        Message msg = mHandler.obtainMessage(MSG_WEIGHT);
                        Bundle data = new Bundle();
                        data.putByteArray("weight", frame.toByteArray());
                        msg.setData(data);
                        msg.sendToTarget();
                        frame.reset();
                    }
                } else {
                    frame.write(b);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here also clears mSocket if this connection is still the current one.
            close(socket);
        }
    }

    private void close(BluetoothSocket socket) {
        // The comparison is by identity, so an old thread closing its own socket leaves a newer
        // connection's mSocket in place.
        if (mSocket == socket) {
            mSocket = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Closes the connection and ends the reader thread. */
    public synchronized void stop() {
        if (mThread != null) {
            // interrupt alone cannot wake a blocking connect or read; the close below does that.
            mThread.interrupt();
            mThread = null;
        }
        close(mSocket);
    }
}
