/*
 * Keeps one Bluetooth RFCOMM link on the standard serial-port service UUID and reports its events
 * to an OnBluetoothListener. Three worker threads share the work. AcceptThread waits for an
 * incoming socket and ConnectThread dials a chosen device; both hand the open socket to
 * connected(), which starts a SocketThread that frames incoming bytes and writes outgoing ones.
 * mState and the thread fields are shared between these threads and the caller, and most changes
 * to them happen while holding this object's lock.
 */
package cn.quavero.gtx.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.Log;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnBluetoothListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接服务工具类
 */
public class BluetoothUtil {
    /**
     * 未知
     */
    public static final int STATE_NONE = 0;
    /**
     * 监听，等待
     */
    public static final int STATE_LISTEN = 1;
    /**
     * 连接中
     */
    public static final int STATE_CONNECTING = 2;
    /**
     * 已连接
     */
    public static final int STATE_CONNECTED = 3;
    /**
     * 连接失败
     */
    public static final int STATAE_CONNECT_FAILURE = 4;
    /**
     * 连接断开,丢失
     */
    public static final int MESSAGE_DISCONNECTED = 5;

    /*
     * 发送状态改变消息
     */
    public static final int STATE_CHANGE = 6;

    /**
     * 接受到的数据
     */

    public static final int MESSAGE_READ = 7;
    public static final String READ_MSG = "read_msg";

    public static final int MESSAGE_WRITE = 8;

    /**
     * 开始连接
     */
    public static final int STATE_START_CONNECT = 9;


    private BluetoothAdapter mBluetoothAdapter;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    /**
     * Reader/writer for the open connection. connected(), startListen(), connect(),
     * connectionLost() and disconnect() each cancel the old one before replacing or clearing it.
     */
    private SocketThread mSoketThread;
    /// 连接状态
    private int mState;
    private OnBluetoothListener bluetoothListener;
    /**
     * Shared instance. disconnect() sets it back to null, so the next getInstance() builds a fresh
     * object in STATE_NONE.
     */
    private static BluetoothUtil bleUtil;

    private static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String SERVICE_NAME = "BluetoothChat";
    private BluetoothDevice mConnectDevice;


    public BluetoothUtil(OnBluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
        this.mState = STATE_NONE;
    }

    /**
     * 获取单例，为NULL时创建
     */
    public static synchronized BluetoothUtil getInstance() {
        if (bleUtil == null) {
            Log.d("Test", "  init  BluetoothUtil");
            // The instance starts without a listener, so setBluetoothListener must be called
            // before any events are delivered.
            bleUtil = new BluetoothUtil(null);
        }
        return bleUtil;
    }

    /**
     * 返回蓝牙的连接状态
     */
    public int getState() {
        return mState;
    }

    /**
     * 设置蓝牙监听器
     */
    public void setBluetoothListener(OnBluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    /**
     * 设置蓝牙链接状态
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * Every status change and every received frame goes out here as returnResult(code, data), with
     * null data for status codes. With no listener, the event is only logged and then dropped.
     */
    private void sendMessage(int bundle, byte[] buff) {
        if (bluetoothListener != null) {
            bluetoothListener.returnResult(bundle, buff);
        } else
            AppLog.info("bluetooth listener is null !");

    }

    /**
     * 建立连接后，将连接的蓝牙设备传递到这里，进行通讯
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Only one SocketThread is kept: the old socket is closed before the new socket gets its
        // own reader.
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        mSoketThread = new SocketThread(socket);
        mSoketThread.start();
        // mConnectDevice is cleared again by connectionFailed and connectionLost.
        this.mConnectDevice = device;
        setState(STATE_CONNECTED);
        sendMessage(STATE_CONNECTED, null);

    }

    public void write(byte[] buffer) {
        SocketThread socketThread;
        // The thread is read under the lock but written to outside it, so a slow write does not
        // hold up connect, disconnect or state changes. Data is dropped without notice when not
        // connected.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            socketThread = mSoketThread;
        }
        socketThread.write(buffer);
    }

    /**
     * Drops any open connection and waits for incoming ones in STATE_LISTEN. An existing
     * AcceptThread is kept rather than restarted, so repeated calls open only one server socket.
     */
    public synchronized void startListen() {
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);

    }

    /**
     * 连接蓝牙设备
     */
    public synchronized void connect(BluetoothDevice device) {
        // A pending outgoing attempt is cancelled only while in STATE_CONNECTING. A running
        // AcceptThread is left alone, so an incoming socket accepted in STATE_CONNECTING can still
        // become the connection.
        if (mState == BluetoothUtil.STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * 连接失败错误处理
     */
    private void connectionFailed() {
        // Called from ConnectThread without taking the lock. It reports the failure, forgets the
        // device and returns to STATE_NONE, without touching AcceptThread.
        sendMessage(STATAE_CONNECT_FAILURE, null);
        mConnectDevice = null;
        setState(STATE_NONE);
    }

    /**
     * 断开连接处理过程
     */
    private synchronized void connectionLost() {
        // Runs when the reader's stream fails. The listener is told first, then every worker
        // thread is cancelled and the state returns to STATE_NONE, so listening needs
        // startListen() or connect() again.
        sendMessage(MESSAGE_DISCONNECTED, null);
        mConnectDevice = null;
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }

        setState(STATE_NONE);
    }

    /**
     * 断开连接
     */
    public synchronized void disconnect() {

        // Cancels every worker thread like connectionLost but does not itself call the listener;
        // it also drops the shared instance.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }

        bleUtil = null;
        setState(STATE_NONE);
        AppLog.info("连接任务：disconnect");
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter;
    }

    public BluetoothDevice getConnectDevice() {
        return mConnectDevice;
    }


    /**
     * Server side: opens a listening RFCOMM socket under SERVICE_NAME and SERVICE_UUID and turns
     * accepted sockets into the active connection.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mServerSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = getBluetoothAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (IOException e) {
                AppLog.info("listen() failed " + e);
            }
            // If listening could not start, mServerSocket stays null, and cancel() checks for
            // that.
            mServerSocket = tmp;
        }

        public void cancel() {
            if (mServerSocket == null) return;
            try {
                mServerSocket.close();
            } catch (IOException e) {
                AppLog.info("close() of server failed " + e);
            }
        }


        @Override
        public void run() {
            setName("AcceptThread");
            BluetoothSocket socket = null;
            // Keeps accepting until a connection is up. accept() blocks, and cancel() closing the
            // server socket makes it throw, which ends the loop.
            while (mState != STATE_CONNECTED) {
                try {
                    socket = mServerSocket.accept();
                } catch (IOException e) {
                    AppLog.info("accept() failed " + e);
                    break;
                }
                if (socket != null) {
                    synchronized (BluetoothUtil.this) {
                        // The state is checked under the same lock that connected() synchronizes
                        // on. The lock is re-entrant, so the call inside does not block.
                        switch (mState) {
                            // 监听或连接中，开始通讯
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                connected(socket, socket.getRemoteDevice());
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                                // In STATE_NONE or STATE_CONNECTED the new socket is not wanted
                                // and is closed; other state values match no case.
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    AppLog.info("Could not close unwanted socket " + e);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Client side: builds an RFCOMM socket to the given device for SERVICE_UUID and connects on
     * its own thread, because connect() blocks.
     */
    private class ConnectThread extends Thread {
        private BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = mmDevice.createRfcommSocketToServiceRecord(SERVICE_UUID);
            } catch (IOException e) {
                AppLog.info("create() failed  " + e);
            }
            mmSocket = tmp;
        }

        /**
         * Closing the socket makes a blocking connect() in run() throw, so a cancel during the
         * attempt ends in the failure branch and reports STATAE_CONNECT_FAILURE.
         */
        public void cancel() {
            if (mmSocket == null) return;
            try {
                mmSocket.close();
            } catch (IOException e) {
                AppLog.info("close() of connect socket failed " + e);
            }
        }

        @Override
        public void run() {
            AppLog.info("begin mConnectThread");
            try {
                // 连接错误处理
                if (mmSocket == null) {
                    // A socket that could not be created is reported as a connection failure.
                    connectionFailed();
                    return;
                }
                mmSocket.connect();
            } catch (IOException e) {
                connectionFailed();
                AppLog.info("connect failed  " + e);
                try {
                    mmSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return;
            }
            // On success, connected() starts the reader and reports STATE_CONNECTED.
            connected(mmSocket, mmDevice);
        }
    }


    /**
     * 数据通讯线程
     */
    private class SocketThread extends Thread {
        /**
         * Owns the streams of the open socket: run() splits incoming bytes into frames and
         * delivers them, and write() sends data on the caller's thread.
         */
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public SocketThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            AppLog.info("create ConnectedThread  " + mmSocket);
            try {
                tmpIn = mmSocket.getInputStream();
                tmpOut = mmSocket.getOutputStream();
            } catch (IOException e) {
                AppLog.info("没有创建临时sockets" + e);
            }
            // If the streams cannot be obtained, they stay null.
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            // Each pass of the outer loop collects one frame; only an IOException from the stream
            // leaves the loop.
            while (true) {
                try {
                    List<Byte> info = new ArrayList<>();
                    info.clear();
                    boolean isfinish = false;
                    while (!isfinish) {
                        // read() blocks for a single byte, and the frame is built up byte by byte
                        // in the list.
                        int reading = mmInStream.read();
                        info.add((byte) reading);

                        // 已收到包头
                        if (info.size() >= 4) {
                            // From the fourth byte on, the total frame size is recomputed after
                            // every byte. With no connected device in GTX, the link is treated as
                            // lost.
                            if (GTX.getConnectDevice() == null) {
                                connectionLost();
                                continue;
                            }
                            int currentSize = 0;
                            // For device names starting with "Cubinote-", the 16-bit length is in
                            // bytes 2 and 3; otherwise it is in bytes 1 and 2. The total is that
                            // length plus 4, so a length field decoding to 5 completes the frame
                            // at 9 bytes.
                            String blueName = GTX.getConnectDevice().getName();
                            if (!TextUtils.isEmpty(blueName)) {
                                if (blueName.startsWith("Cubinote-"))
                                    currentSize = ByteUtils.bytesToShort(new byte[]{info.get(2), info.get(3)}) + 4;
                                else
                                    currentSize = ByteUtils.bytesToShort(new byte[]{info.get(1), info.get(2)}) + 4;
                            } else
                                currentSize = ByteUtils.bytesToShort(new byte[]{info.get(1), info.get(2)}) + 4;
                            //收到完整数据
                            if (currentSize != 0 && info.size() >= currentSize) {
                                // The delivered array is two bytes longer than the frame and ends
                                // in two zero bytes, so a 9-byte frame arrives as 11 bytes.
                                byte[] datas = new byte[info.size() + 2];
                                for (int i = 0; i < info.size(); i++) {
                                    datas[i] = info.get(i);
                                }
                                AppLog.info("ble read info 1024 byte：" + ByteUtils.bytesToHexString(datas));
                                if (bluetoothListener != null) {
                                    sendMessage(BluetoothUtil.MESSAGE_READ, datas);
                                }
                                // Ending the inner loop makes the outer loop start a new list for
                                // the next frame.
                                isfinish = true;
                            }
                        }
                    }
                } catch (IOException e) {
                    // A stream error, including one caused by cancel() closing the socket, is
                    // handled as a lost connection and stops this thread.
                    AppLog.info("disconnected  " + e);
                    connectionLost();
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                // Write failures are only logged, and the caller gets no error.
                mmOutStream.flush();
                mmOutStream.write(buffer);
                mmOutStream.flush();
                AppLog.debug("write data success ");
            } catch (IOException e) {
                AppLog.info("Exception during write" + e);
            }
        }

        /**
         * Used by every teardown path; a close failure is only logged.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                AppLog.info("close() of connect socket failed " + e);
            }
        }
    }
}
