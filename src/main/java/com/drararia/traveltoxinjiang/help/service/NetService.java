/*
 * Opens a UDP socket on a fixed local port, sends a fixed payload to the server at IP, then runs a
 * thread that receives datagrams into a 1024-byte buffer and passes each, with its length, to
 * PacketSplit.nmea_reader_addc. write sends bytes to that server through the same socket. stop
 * interrupts the thread and closes the socket, so the blocked receive throws and the thread
 * returns.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 通过UDP收发消息
 */
public class NetService {

	private static final String IP = "192.168.18.171";

	private DatagramSocket mSock;

	private RecvThread mRecv;

	public NetService(Context ctx) {

	}

	public synchronized void stop() {
		if (mRecv == null) {
			return;
		}
		mRecv.interrupt();
		mSock.close();
	}

	public synchronized void start() {
		try {
			mSock = new DatagramSocket(7002);
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}

		// 发送地址给服务器
		byte[] buf = "111".getBytes();
		try {
			DatagramPacket pack = new DatagramPacket(buf, buf.length, InetAddress.getByName(IP), 10000);
			mSock.send(pack);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		mRecv = new RecvThread();
		mRecv.start();
	}

	/**
	 * Does nothing until start has created the receive thread, so writes made before then are
	 * dropped.
	 */
	public void write(byte[] buf) {
		if (mRecv != null) {
			mRecv.write(buf);
		}
	}

	private class RecvThread extends Thread {
		@Override
		public void run() {
			byte[] byteBuffer = new byte[1024];
			PacketSplit analyzer = new PacketSplit();

			while (true) {
				DatagramPacket dp = new DatagramPacket(byteBuffer, byteBuffer.length);
				try {
					mSock.receive(dp);
					analyzer.nmea_reader_addc(byteBuffer, dp.getLength());
				} catch (IOException e) {
					// The socket was closed by stop() or failed: the thread ends.
					e.printStackTrace();
					return;
				}
			}
		}

		public synchronized int write(byte[] buf) {
			DatagramPacket dp = null;

			try {
				dp = new DatagramPacket(buf, buf.length, InetAddress.getByName(IP), 10000);
				Log.d("NetService", new String(buf, 0, buf.length));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			try {
				mSock.send(dp);
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}

			// Returns the datagram length on success and 0 when send throws.
			return dp.getLength();
		}
	}
}
