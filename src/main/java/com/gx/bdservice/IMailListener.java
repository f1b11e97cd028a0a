/*
 * Lets a service and its clients exchange short-message events and a level setting over Android
 * Binder. A client subclasses Stub and implements six methods. setMailLevel and getMailLevel write
 * and read a level, and OnNewMail, OnNewFki, OnNewHzFki and OnNewTxhz deliver incoming events,
 * each returning an int. The other side obtains the interface through asInterface, which returns
 * the local Stub in the same process and otherwise a Proxy. Each Proxy method writes the interface
 * token and its arguments into a Parcel, calls transact with its code and waits for the reply.
 * Stub.onTransact reads the fields in the same order before calling the implementation.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//-----------------------------------------------------------------------------------------------------------------------------------------
//通讯接口
//-----------------------------------------------------------------------------------------------------------------------------------------
public interface IMailListener extends IInterface
{
	//主动改变指点机通讯等级
	//参数含义 参见 BxConsts.MAIL_LEVEL_XXX
	//请慎用修改等级功能
	//请慎用修改等级功能
	//请慎用修改等级功能
	void setMailLevel(int level) throws RemoteException;
	
	//获取指点机通讯等级
	int getMailLevel() throws RemoteException;
	
	/**
		收到指点机通用短报文(含RDSS汉字发送的内容)
	@param time: 收到通用短报文的时间
	@param msg: 收到的短报文内容
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewMail(int time, String msg) throws RemoteException;	
	
	/**
	    [FKI]
	    有新的fki数据到来时服务框架会逐个通知各个客户端
	@param code: 错误码(分类值)
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewFki(int code, int level, int start, int num) throws RemoteException;
	
	/**
		有新的 fki 注入状态信息到来时服务框架会逐个通知各个客户端
	@param type: 0 -- 华大 fki 1 -- user add fki 
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewHzFki(int type) throws RemoteException;

	/**
		收到指点机 透传短报文
	@param station: 指点机站号
	@param util : 发送透传短报文的时间
	@param txhz : 透传短报文内容
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewTxhz(byte station, int util, byte[] txhz) throws RemoteException;


	//-----------------------------------------------------------------------------------------------------------------------------------------	
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
    public static abstract class Stub extends Binder implements IMailListener
    {
        private static final String DESCRIPTOR = "com.gx.bdservice.IMailListener";
        /**
         * Codes 1 to 6 select the method in onTransact, and each Proxy method sends its own code.
         * A peer in another process must use the same numbering.
         */
        static final int TRANSACTION_setMailLevel = 1;  
        static final int TRANSACTION_getMailLevel = 2;          
        static final int TRANSACTION_OnNewMail = 3;
        static final int TRANSACTION_OnNewFki = 4;
        static final int TRANSACTION_OnNewHzFki = 5;
        static final int TRANSACTION_OnNewTxhz = 6;
               
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }
        
        public static IMailListener asInterface(IBinder binder)
        {
            // A null binder gives null rather than a Proxy that wraps nothing.
            if(binder == null){
                return null;
            }
            // queryLocalInterface returns the object attached in the Stub constructor only when
            // the binder is in this process, so a local call skips Parcel marshalling entirely.
            IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
            if((localIInterface != null) && ((localIInterface instanceof IMailListener))){
                return (IMailListener)localIInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)throws RemoteException{
            switch (code)
            {
            // INTERFACE_TRANSACTION is the framework's descriptor query and carries no interface
            // token, so it is answered without enforceInterface.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
                
            case TRANSACTION_setMailLevel:
                {
                   data.enforceInterface(DESCRIPTOR);                   
				   int level = data.readInt();
				   
				   // setMailLevel returns nothing, so the reply gets only the no-exception header.
				   setMailLevel(level);				   
			       
				   reply.writeNoException();
					
			       return true;
                }
            case TRANSACTION_getMailLevel:
                {
                   data.enforceInterface(DESCRIPTOR);                   
			 
			       // getMailLevel takes no arguments; the Parcel holds just the interface token,
			       // which enforceInterface has already checked.
			       int res = getMailLevel();			       				   
	        
	               reply.writeNoException();
                   reply.writeInt(res);                   
			
					return true;
                }	
            
            case TRANSACTION_OnNewMail:
                {
                   data.enforceInterface(DESCRIPTOR);                   
				   int time = data.readInt();
				   // readString yields null when Proxy wrote a null msg, so OnNewMail
				   // implementations can receive a null message.
				   String msg = data.readString();

				   int res = OnNewMail(time, msg);
					
	               reply.writeNoException();
                   reply.writeInt(res);
				   
			       return true;
                }

            case TRANSACTION_OnNewFki:
                {
                   data.enforceInterface(DESCRIPTOR);                   
				   // Four ints follow the token in the order code, level, start, num, and
				   // Proxy.OnNewFki writes them in that order. A change on one side must be made
				   // on the other.
				   int code1 = data.readInt();
				   
				   int level = data.readInt();
				   int start = data.readInt();
				   int num = data.readInt();
				   
				   int res = OnNewFki(code1, level, start, num);

	               reply.writeNoException();
                   reply.writeInt(res);
				   
		           return true;
                }

            case TRANSACTION_OnNewHzFki:
                {
                   data.enforceInterface(DESCRIPTOR);                   
				   int type = data.readInt();

				   int res = OnNewHzFki(type);

	               reply.writeNoException();
                   reply.writeInt(res);
				   
		           return true;
                }

		    case TRANSACTION_OnNewTxhz:
                {
                   data.enforceInterface(DESCRIPTOR);                   
				   // The station is a single byte, read before the int util and the array,
				   // matching Proxy.OnNewTxhz. A null txhz sent by Proxy comes back as null from
				   // createByteArray.
				   byte station = data.readByte();
				   int util = data.readInt();
				   byte[] buf = data.createByteArray();
				   
				   int res = OnNewTxhz(station, util, buf);

	               reply.writeNoException();
                   reply.writeInt(res);
		           return true;
                }												
            
            }
            // Codes not matched above fall through to Binder's own handling, which reports codes
            // it does not know as not handled.
            return  super.onTransact(code, data, reply, flag);
        }       
        
        private static class Proxy implements IMailListener        
        {
            private IBinder mRemote;
            /**
             * Proxy keeps the remote IBinder, and asBinder hands that binder back, so passing a
             * Proxy into another call sends the original binder, not a wrapper.
             */
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            public void setMailLevel(int level) throws RemoteException	{
                Parcel data2 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeInt(level);
                   
                    // Flag 0 makes transact a blocking two-way call, so setMailLevel returns only
                    // after the remote implementation has run.
                    mRemote.transact(Stub.TRANSACTION_setMailLevel, data2, reply, 0);

                    // readException rethrows an exception the remote side placed in the reply, so
                    // a failure there surfaces here even though setMailLevel has no result.
                    reply.readException();

                }finally{
                    // Both Parcels go back to the pool in finally on every path, including when
                    // transact throws RemoteException.
                    reply.recycle();
                    data2.recycle();
                }	
			}
			
			public int getMailLevel() throws RemoteException	{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                   
                    mRemote.transact(Stub.TRANSACTION_getMailLevel, data, reply, 0);

                    reply.readException();

                    // The int is read only after readException has consumed the header that the
                    // Stub's writeNoException put first in the reply.
                    int res = reply.readInt();				
			        return res;
                }finally{
                    reply.recycle();
                    data.recycle();
                }	
			}
			
			public int OnNewMail(int time, String msg) throws RemoteException	{
                Parcel data2 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeInt(time);
					data2.writeString(msg);
                   
                    mRemote.transact(Stub.TRANSACTION_OnNewMail, data2, reply, 0);

                    reply.readException();

                    int	res = reply.readInt();				
			        return res;
                }finally{
                    reply.recycle();
                    data2.recycle();
                }	
			}

			public int OnNewFki(int code, int level, int start, int num) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // These four ints are written in the order Stub.onTransact reads them back:
                    // code, level, start, num.
                    data.writeInt(code);
					
					data.writeInt(level);
					data.writeInt(start);
					data.writeInt(num);
                   
                    mRemote.transact(Stub.TRANSACTION_OnNewFki, data, reply, 0);

                    reply.readException();

                    int res = reply.readInt();					
			        return res;
                }finally{
                    reply.recycle();
                    data.recycle();
                }
			}

			public int OnNewHzFki(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                   
                    mRemote.transact(Stub.TRANSACTION_OnNewHzFki, data, reply, 0);

                    reply.readException();

                    int res = reply.readInt();					
			        return res;
                }finally{
                    reply.recycle();
                    data.recycle();
                }
			}

			public int OnNewTxhz(byte station, int util, byte[] txhz) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // station, util and txhz are written in the order the Stub side reads them:
                    // byte, int, then the array.
                    data.writeByte(station);
					data.writeInt(util);
					data.writeByteArray(txhz);
					
                    mRemote.transact(Stub.TRANSACTION_OnNewTxhz, data, reply, 0);

                    reply.readException();

                    int res = reply.readInt();					
			        return res;
                }finally{
                    reply.recycle();
                    data.recycle();
                }
			}
        }  
    }
}
