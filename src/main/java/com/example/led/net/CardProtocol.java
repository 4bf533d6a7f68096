/*
 * Drives a one-command-at-a-time request and reply exchange with a display control card over a
 * SerialConnection. A caller passes an array of command bytes to sendCommand. Each byte selects a
 * frame builder that fills the shared frame layout, records in state which reply it now waits for,
 * and sends the frame. onFrameReceived dispatches the card's reply on state, checks its checksum
 * and resends on mismatch. On an OK status it re-enters sendCommand with the next position through
 * handleResult, so the list advances one reply at a time. Results reach the caller as Messages on
 * the Handler given at construction, and the data setters must run before the commands that read
 * their fields.
 */
package com.example.led.net;

import android.os.Handler;
import android.os.Message;

import com.example.led.DisplayConfig;
import com.example.led.DisplayParams;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Registers itself as the listener of every SerialConnection it creates, so card replies arrive
 * through onFrameReceived and link drops through onConnectionChanged. All protocol progress lives
 * in the fields below, including the static index.
 */
public final class CardProtocol implements ConnectionListener {
    /**
     * Position of the next command in pendingData. sendCommand stores pos_data + 1 here, so after
     * dispatching the command at position 0 it holds 1. Retries pass index - 1 to rebuild the
     * command just sent. Because the field is static, every instance reads and writes the same
     * counter.
     */
    private static int index = 0;
    /**
     * Read by sendCardInfo, sendTypedCommand and the screen-size check for command 0x01, so it
     * must be set before any of those commands run.
     */
    private DisplayConfig cardConfig = null;
    /**
     * Source of the eight parameter bytes sent by command 0x03.
     */
    private DisplayParams displayParams = null;
    /**
     * Payload of command 0x1C; stored boxed by setFirstLine and decoded back as GB2312 by
     * getFirstLine.
     */
    private Byte[] firstLine;
    /**
     * Payload of command 0x1E, filled by setSecondLine.
     */
    private Byte[] secondLine;
    /**
     * Source of the paged transfer: page p covers elements p*256 through p*256+255. sendImageData
     * and sendTextData repoint it at the image or first-line array.
     */
    private Byte[] fontData = null;
    private Byte[] imageData = null;
    /**
     * Compared against receivedReply when the reply to command 0x20 arrives; a difference ends the
     * list with code 7.
     */
    private Byte[] expectedReply = null;
    /**
     * Payload of the last 0x1F or 0x20 reply, read back through getReceivedReply.
     */
    private Byte[] receivedReply = null;
    /**
     * Payload of the last 0x04 reply. Elements 2 to 5 hold width and height, low byte first, as
     * read by the 0x01 size check.
     */
    private Byte[] paramData = null;
    private Handler handler = null;
    /**
     * The command list currently being walked. handleResult re-enters sendCommand with it, so it
     * must stay the same array until the walk ends.
     */
    private byte[] pendingData = null;  //暂存待发送命令数据的字节数组
    /**
     * Page number of the frame most recently sent. Page replies use it to resend on checksum
     * mismatch and to detect the last page. Every non-page frame resets it to 0.
     */
    private int packetIndex = 0;        //包的序号
    /**
     * Recomputed from fontData each time a data or page header is built, then compared against
     * packetIndex + 1 to end a transfer.
     */
    private int pageCount = 0;          //数据页总数
    final int pageSize = 0x100;
    /**
     * Set only after an OK reply to 0x1D or 0x1C, and only after handleResult has already
     * dispatched the next command.
     */
    private boolean imageSent = false;
    private boolean textSent = false;
    /*
    state:
    1：发送数据头，等待回复
    2：发送数据页，等待回复
    3：发送屏幕参数设置命令，等待回复
    4：发送读取屏幕参数命令，等待回复
    5：发送单元板信息命令，等待回复
     */
    int state = 0xFF;
    /**
     * Created lazily by sendCommand and set to null whenever it is closed, so the next sendCommand
     * opens a fresh one.
     */
    private SerialConnection connection = null;
    /**
     * Written into byte 15 of the 0x09 frame. Only its low eight bits are sent.
     */
    private int brightness = 0x0F;

    /**
     * The handler receives every result Message, so it must not be null.
     */
    public CardProtocol(Handler handler) {
        this.handler = handler;
    }

    /**
     * Turns a result code into a connection action, a caller message, or both. Codes 1, 3 and 7
     * end the exchange: the connection is closed and dropped before the message is posted. Codes
     * 2, 6, 8 and 9 post nothing and continue the command list. Codes 4 and 5 only forward
     * progress. Any other code is ignored.
     */
    private void handleResult(int code, Object result) {
        switch (code) {
            case 1://连接出错
                connection.close();
                connection = null;
                postMessage(1, result);
                break;
            case 2://成功发送数据，继续下一条指令
            case 6:
            case 8:
            case 9:
                // index already points past the command just acknowledged. For the list {0x04,
                // 0x01}, once 0x04 is acknowledged index is 1, so 0x01 goes out next. When index
                // reaches the list length, sendCommand closes the link and posts the completion
                // message instead.
                sendCommand(pendingData, index);
                break;
            case 3://控制卡回复NG
                connection.close();
                connection = null;
                postMessage(3, result);
                break;
            case 7://回复数据与预期不符
                connection.close();
                connection = null;
                postMessage(7, result);
                break;

            case 4://数据页发送进度
                // Progress text is the decimal count built by the page-reply handlers.
                postMessage(4, result);
                break;
            case 5://数据页总数
                postMessage(5, result);
                break;


        }
    }

    private void postMessage(int code, Object msg) {
        // arg1 carries the result code and obj the text, so the receiver switches on arg1. The
        // Handler runs the receiver on its own looper thread, not on the thread that called
        // postMessage.
        Message m = new Message();
        m.arg1 = code;
        m.obj = msg;
        this.handler.sendMessage(m);
    }

    /**
     * Only a disconnect is acted on: the connection is closed and dropped so the next sendCommand
     * reconnects. No message is posted, and state and the command list are left unchanged.
     */
    @Override
    public final void onConnectionChanged(boolean connected) {
        if (!connected && this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }

    /**
     * Dispatches each reply on state, the reply kind the last sent frame expects. Most branches
     * check the same way: bytes 8 to 15 go through checksum, and the result's low and high bytes
     * must equal frame[16] and frame[17]. A mismatch resends the same frame; a match acts on the
     * status byte frame[15], 0x68 for OK and 0x44 for NG. A state with no case, including the
     * initial 0xFF, ignores the frame.
     */
    @Override
    public final void onFrameReceived(final byte[] frame) {
        // Scratch buffers for the two checksum spans: eight bytes for short replies and eleven for
        // page replies, which carry a three-byte page number.
        byte[] data_temp = new byte[8];
        int sum = 0;
        byte lo_checksum = 0, hi_checksum = 0;
        byte[] checksum_temp = new byte[11];

        switch (state) {
            case 29://发送图片结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                // Worked example: if bytes 8 to 15 sum to 0x2F0, checksum returns 0xFFFFFD10,
                // giving a low byte of 0x10 and a high byte of 0xFD to compare.
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                // Reading index 17 requires the frame to be at least 18 bytes long.
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendImageData(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        // The OK path dispatches the next command before imageSent is set.
                        handleResult(2, "");
                        imageSent = true;
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 28://发送文字结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendTextData(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        this.textSent = true;
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            // Reply to the 0x01 data header, which announced pageCount pages.
            case 1://发送数据头结束，等待回复
                byte[] checksum_temp_1 = new byte[8];
                System.arraycopy(frame, 8, checksum_temp_1, 0, 8);
                sum = checksum(checksum_temp_1);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendDataHeader(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        // Page 0 goes out first; the total page count is then posted as a decimal
                        // string with code 5.
                        sendDataPage(0);
                        handleResult(5, "" + this.pageCount);
                        break;
                    case 0x44://控制卡回复NG
                        // On NG the header is resent, and then handleResult(3) closes and drops
                        // the connection.
                        sendDataHeader();
                        handleResult(3, "");
                        break;
                }
                break;

            // Reply to the 0x22 header. OK starts the pages with resendDataPage, which sets state
            // to 2, so every later page reply is handled by case 2.
            case 34://发送数据头结束，等待回复
                byte[] checksum_temp_34 = new byte[8];
                System.arraycopy(frame, 8, checksum_temp_34, 0, 8);
                sum = checksum(checksum_temp_34);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendPageHeader(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        resendDataPage(0);
                        handleResult(5, "" + this.pageCount);
                        break;
                    case 0x44://控制卡回复NG
                        sendPageHeader();
                        handleResult(3, "");
                        break;
                }
                break;

            // Page acknowledgements. The checksum span widens to bytes 8 to 18 and is compared
            // with frame[19] and frame[20], so the frame must be at least 21 bytes.
            case 2://发送数据页结束，等待回复
                System.arraycopy(frame, 8, checksum_temp, 0, 11);
                sum = checksum(checksum_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[19] || hi_checksum != frame[20]) {//check sum出错，重发上一包数据
                    // packetIndex still holds the page just sent, so the same page is repeated.
                    sendDataPage(packetIndex);
                    break;
                }
                switch (frame[15]) {
                    case 0x68:
                        // The completion test uses the page just acknowledged. With pageCount 3,
                        // the ack for page 2 gives 2 + 1 == 3, so the transfer ends and the
                        // command list moves on. The return skips the progress message.
                        if (this.packetIndex + 1 == this.pageCount) {//所有数据成功接收后，返回成功
                            handleResult(2, "");
                            return;
                        }
                        sendDataPage(this.packetIndex + 1);//正常回复时，发送下一包数据
                        // sendDataPage has already set packetIndex to the new page, so the posted
                        // value is that page plus one. After page 0 is acknowledged, page 1 goes
                        // out and "2" is posted.
                        handleResult(4, "" + (this.packetIndex + 1));
                        break;
                    case 0x44://按回复中的页号重发
                        int pageId = 0;
                        // NG names the page the card wants, low byte first in bytes 16 to 18.
                        // Bytes 0x05, 0x01, 0x00 give 0x000105 = 261. Masking with 0xFF stops a
                        // negative byte from sign-extending into the higher bits.
                        for (int i = 16; i <= 18; i++) {
                            pageId |= (frame[i] & 0xFF) << (8 * (i - 16));//低字节在前
                        }
                        sendDataPage(pageId);
                        break;
                }
                break;

            // Reply to 0x03. A checksum mismatch rebuilds the parameter frame from the current
            // displayParams.
            case 3://发送更改屏幕参数命令，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendDisplayParams(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68:
                        handleResult(2, "");
                        break;
                    case 0x44:
                        handleResult(3, "");
                        break;
                }
                break;

            case 4://发送读取屏幕参数命令结束，等待回复
                // handleParamReply reads the payload length from the frame itself and stores the
                // payload in paramData.
                handleParamReply(frame);
                break;

            // Reply to 0x05. On NG the card info is resent first, and then handleResult(3) closes
            // the connection.
            case 5://发送单元板信息命令结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendCardInfo(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68:
                        handleResult(2, "");
                        break;
                    case 0x44:
                        sendCardInfo();
                        handleResult(3, "");
                        break;
                }
                break;

            case 31://发送命令0x1F结束，等待回复
                handleCardInfoReply(frame);
                break;

            // Reply to 0x08, so a mismatch repeats sendScreenOn; state 8 below pairs with 0x07 in
            // the same way.
            case 7://发送命令0x08结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendScreenOn(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 8://发送命令0x07结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendScreenOff(); //check sum出错，重发上一包数据
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 9://发送亮度设置命令结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    // index - 1 is the position of the brightness command itself, so sendCommand
                    // rebuilds the 0x09 frame with the current brightness and sends it again.
                    sendCommand(pendingData, index - 1); //check sum出错，重发这条指令
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            // Reply to 0x13. A mismatch or an NG both rebuild the frame from the current
            // cardConfig; NG then also ends the list.
            case 19://发送显示效果命令结束，等待回复
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendTypedCommand();
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        sendTypedCommand();
                        handleResult(3, "");
                        break;
                }
                break;

            // Replies to 0x0D and 0x15 are decided on the status byte alone.
            case 13:
                System.arraycopy(frame, 8, data_temp, 0, 8);
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 21:
                System.arraycopy(frame, 8, data_temp, 0, 8);
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 32://发送命令0x20结束，等待回复
                // handleVerifyReply compares the payload with expectedReply rather than only
                // accepting it.
                handleVerifyReply(frame);
                break;

            case 30://发送写第二行命令结束，等待回复
                // Reply to the 0x1E second-line frame. A mismatch re-dispatches the same command
                // through sendCommand, which rebuilds the frame from secondLine.
                System.arraycopy(frame, 8, data_temp, 0, 8);
                sum = checksum(data_temp);
                lo_checksum = (byte) (sum & 0xFF);
                hi_checksum = (byte) ((sum & 0xFF00) >> 8);
                if (lo_checksum != frame[16] || hi_checksum != frame[17]) {
                    sendCommand(pendingData, index - 1); //check sum出错，重发这条指令
                    break;
                }
                switch (frame[15]) {
                    case 0x68://控制卡回复OK
                        handleResult(2, "");
                        break;
                    case 0x44://控制卡回复NG
                        handleResult(3, "");
                        break;
                }
                break;

            case 35:
                // Page acknowledgements while state is 35 go to handleResendReply.
                handleResendReply(frame);
                break;
            default:
                break;
        }
    }

    //功能：向控制卡发送指令数据
    //参数：data 待发送指令数据,pos_data 指令数据处理进度
    public final void sendCommand(byte[] data, int pos_data) {
        // Walks data one position per call. Each call dispatches data[pos_data], which sends one
        // frame and sets state; the reply later re-enters here through handleResult. Past the end
        // of the list, the connection is closed and the completion code comes from the first
        // element that is 0x1F, 0x1E, 0x1C or 0x04. So {0x04, 0x01} posts code 10 and {0x01, 0x03}
        // posts code 2. An empty list ends here at once.
        if ((data.length - 1) < pos_data) {//发送完毕所有指令
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0x1F) {
                    postMessage(8, "串行命令通信成功\n");
                    return;
                } else if (data[i] == 0x1E) {
                    postMessage(6, "串行命令通信成功\n");
                    return;
                } else if (data[i] == 0x1C) {
                    postMessage(9, "串行命令通信成功\n");
                    return;
                } else if (data[i] == 0x04) {
                    postMessage(10, "串行命令通信成功\n");
                    return;
                }
            }
            postMessage(2, "串行命令通信成功\n");
            return;
        }
        // The list and next position are saved before sending because the reply handler, not the
        // caller, triggers the next step.
        pendingData = data;
        this.index = pos_data;
        this.index++;
        try {
            // A fixed 100 ms pause before each command. It blocks the calling thread, which for
            // every command after the first is the thread that delivered onFrameReceived.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A missing connection is created here with this object as listener. If it reports not
        // connected, it is closed and code 1 is posted, which ends the walk.
        if (this.connection == null) {
            this.connection = new SerialConnection(this);
            if (!this.connection.isConnected()) {
                this.connection.close();
                this.connection = null;
                postMessage(1, "不能连接到控制卡，请检查WIFI是否打开。");
                return;
            }
        }
        SerialConnection conn = connection;
        byte[] temp_data = null;
        // An unknown command byte matches no case and sends nothing, so no reply arrives to
        // advance the list.
        int command = data[pos_data];
        switch (command) {
            case 0x22:
                sendPageHeader();
                break;
            case 0x01:
                // The size check runs only in mode 0x02, and only once an earlier 0x04 reply has
                // filled paramData.
                if (this.mode == 0x02 && this.paramData != null) {
                    // paramData holds Byte objects, and masking the shifted high byte with 0xFF00
                    // drops sign bits. Bytes 0x40 and 0x01 at indexes 2 and 3 give a width of
                    // 0x0140 = 320. paramData needs at least six elements.
                    int width = (this.paramData[3] << 8 & 0xFF00) | (this.paramData[2] & 0xFF);
                    int height = (this.paramData[5] << 8 & 0xFF00) | (this.paramData[4] & 0xFF);
                    if (cardConfig.width != width || cardConfig.height != height) {//屏幕尺寸与控制卡参数不符
                        this.connection.close();
                        this.connection = null;
                        // A size mismatch closes the link and posts code 11 without sending the
                        // header, which ends the list.
                        postMessage(11, "串行命令通信成功\n");
                        return;
                    }
                }
                sendDataHeader();
                break;
            case 0x03:
                sendDisplayParams();
                break;
            case 0x13:
                sendTypedCommand();
                break;
            case 0x09:
                // Short frames share one layout. Bytes 0 to 11 are a fixed lead-in, byte 12 is the
                // command, and bytes 13 and 14 are the payload length, low byte first. The payload
                // follows from byte 15, then the checksum low and high bytes over byte 8 through
                // the payload end, then 0x0A 0x0D. Here the payload is the single brightness byte,
                // so the checksum covers bytes 8 to 15.
                temp_data = new byte[20];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x09;
                temp_data[13] = (byte) 0x01;
                temp_data[14] = (byte) 0x00;
                temp_data[15] = (byte) brightness;
                byte[] checksum_temp = new byte[8];
                System.arraycopy(temp_data, 8, checksum_temp, 0, 8);
                int brightness_sum = checksum(checksum_temp);
                temp_data[16] = (byte) (brightness_sum & 0x00FF);
                temp_data[17] = (byte) ((brightness_sum & 0xFF00) >> 8);
                temp_data[18] = 0x0A;
                temp_data[19] = 0x0D;
                // state is set before send so that the reply is matched against this frame.
                this.state = 9;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x05:
                sendCardInfo();
                break;
            case 0x20:
                // Zero-length payload, so the checksum covers only bytes 8 to 14 and sits at 15
                // and 16. The reply is handled by handleVerifyReply.
                temp_data = new byte[19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x20;
                temp_data[13] = (byte) 0x00;
                temp_data[14] = (byte) 0x00;
                byte[] checksum_temp_32 = new byte[7];
                System.arraycopy(temp_data, 8, checksum_temp_32, 0, 7);
                int sum = checksum(checksum_temp_32);
                temp_data[15] = (byte) (sum & 0x00FF);
                temp_data[16] = (byte) ((sum & 0xFF00) >> 8);
                temp_data[17] = 0x0A;
                temp_data[18] = 0x0D;
                this.state = 32;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x1F:
                // Same empty-payload frame with command 0x1F. Its reply payload is kept in
                // receivedReply by handleCardInfoReply.
                temp_data = new byte[19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x1F;
                temp_data[13] = (byte) 0x00;
                temp_data[14] = (byte) 0x00;
                byte[] checksum_temp_31 = new byte[7];
                System.arraycopy(temp_data, 8, checksum_temp_31, 0, 7);
                int sum_31 = checksum(checksum_temp_31);
                temp_data[15] = (byte) (sum_31 & 0x00FF);
                temp_data[16] = (byte) ((sum_31 & 0xFF00) >> 8);
                temp_data[17] = 0x0A;
                temp_data[18] = 0x0D;
                this.state = 31;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x08:
                sendScreenOn();
                break;
            case 0x07:
                sendScreenOff();
                break;
            case 0x1D:
                sendImageData();
                break;
            case 0x1E:
                // secondLine must have been set. The frame is 15 header bytes, the text, and four
                // trailing bytes.
                temp_data = new byte[this.secondLine.length + 19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x1E;
                // The byte cast keeps the low eight bits, the same as masking with 0xFF. A
                // 300-byte line writes 0x2C then 0x01.
                temp_data[13] = (byte) this.secondLine.length;
                temp_data[14] = (byte) ((this.secondLine.length & 0xFF00) >> 8);
                for (int i = 0; i < this.secondLine.length; i++) {
                    temp_data[i + 15] = this.secondLine[i];
                }
                // The checksum spans byte 8 through the last text byte, which is text length + 7
                // bytes.
                byte[] checksum_temp_text = new byte[this.secondLine.length + 7];
                System.arraycopy(temp_data, 8, checksum_temp_text, 0, checksum_temp_text.length);
                int sum_text = checksum(checksum_temp_text);
                temp_data[temp_data.length - 4] = (byte) (sum_text & 0x00FF);
                temp_data[temp_data.length - 3] = (byte) ((sum_text & 0xFF00) >> 8);
                temp_data[temp_data.length - 2] = 0x0A;
                temp_data[temp_data.length - 1] = 0x0D;
                this.state = 30;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x15:
                // Empty-payload frame 0x15, answered in state 21.
                temp_data = new byte[19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x15;
                temp_data[13] = (byte) 0x00;
                temp_data[14] = (byte) 0x00;
                byte[] checksum_temp_21 = new byte[7];
                System.arraycopy(temp_data, 8, checksum_temp_21, 0, 7);
                int sum_21 = checksum(checksum_temp_21);
                temp_data[15] = (byte) (sum_21 & 0x00FF);
                temp_data[16] = (byte) ((sum_21 & 0xFF00) >> 8);
                temp_data[17] = 0x0A;
                temp_data[18] = 0x0D;
                this.state = 21;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x0D:
                // Empty-payload frame 0x0D, answered in state 13.
                temp_data = new byte[19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x0D;
                temp_data[13] = (byte) 0x00;
                temp_data[14] = (byte) 0x00;
                byte[] checksum_temp_13 = new byte[7];
                System.arraycopy(temp_data, 8, checksum_temp_13, 0, 7);
                int sum_13 = checksum(checksum_temp_13);
                temp_data[15] = (byte) (sum_13 & 0x00FF);
                temp_data[16] = (byte) ((sum_13 & 0xFF00) >> 8);
                temp_data[17] = 0x0A;
                temp_data[18] = 0x0D;
                this.state = 13;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
            case 0x1C:
                sendTextData();
                break;
            case 0x04: //读取屏幕参数
                temp_data = new byte[19];
                temp_data[0] = (byte) 0xAA;
                temp_data[1] = (byte) 0xAA;
                temp_data[2] = (byte) 0xAA;
                temp_data[3] = (byte) 0xAA;
                temp_data[4] = (byte) 0xAA;
                temp_data[5] = (byte) 0xAA;
                temp_data[6] = (byte) 0x99;
                temp_data[7] = (byte) 0x55;
                temp_data[8] = (byte) 0xFF;
                temp_data[9] = (byte) 0xFF;
                temp_data[10] = (byte) 0xFF;
                temp_data[11] = (byte) 0xFF;
                temp_data[12] = (byte) 0x04;
                temp_data[13] = (byte) 0x00;
                temp_data[14] = (byte) 0x00;
                // These are the bytes checksum would produce: 4 × 0xFF + 0x04 = 0x400, negated to
                // 0xFFFFFC00, so the low byte is 0x00 and the high byte 0xFC.
                temp_data[15] = (byte) 0x00;
                temp_data[16] = (byte) 0xFC;
                temp_data[17] = 0x0A;
                temp_data[18] = 0x0D;
                this.state = 4;
                this.packetIndex = 0;
                conn.send(temp_data);
                break;
        }
    }

    //功能：控制卡回复的帧数据处理函数，并与预期数据比较
    //参数：readBuffer 收到的帧数据字节数组
    private void handleVerifyReply(byte[] readBuffer) {
        // Reply to 0x20. On OK the length in bytes 13 and 14 counts the status byte, so one is
        // subtracted. A length of 0x0005 gives four data bytes at 16 to 19. The payload is boxed
        // into receivedReply and compared element by element with expectedReply: equal continues
        // the list, different posts code 7. If setExpectedReply was never called, the comparison
        // fails and the result is code 7.
        byte[] buf_cmd = new byte[8];
        System.arraycopy(readBuffer, 8, buf_cmd, 0, buf_cmd.length);
        switch (readBuffer[15]) {
            case 0x68://正常回复
                int lenFontData = (readBuffer[14] << 8 & 0xFF00) | (readBuffer[13] & 0xFF);
                int lenData = lenFontData - 1;
                // A negative length, or one running past the frame, is treated as NG. For a
                // 20-byte frame, lenData may be at most 4.
                if (lenData < 0 || lenData > readBuffer.length - 16) {
                    handleResult(3, "");
                    break;
                }
                byte[] tempData = new byte[lenData];
                System.arraycopy(readBuffer, 16, tempData, 0, lenData);
                this.receivedReply = new Byte[lenData];
                for (int i = 0; i < lenData; i++) {
                    this.receivedReply[i] = tempData[i];
                }
                if (Arrays.equals(this.receivedReply, this.expectedReply)) {
                    handleResult(2, "");
                } else {
                    handleResult(7, "");
                }
                break;

            case 0x44://错误回复
                handleResult(3, "");
                break;
        }
    }

    //功能：向控制卡发送屏幕宽度、高度等单元板信息
    private void sendCardInfo() {
        // Builds an 87-byte 0x05 frame with a 68-byte payload (length bytes 0x44, 0x00). Bytes 15
        // and 16 are fixed, width and height go low byte first at 17 to 20, screenColor at 21, and
        // zeros through 82. The checksum over the 75 bytes 8 to 82 sits at 83 and 84. A width of
        // 320 is written as 0x40, 0x01. cardConfig must be set and a connection open.
        byte[] commandData = new byte[87];
        commandData[0] = (byte) 0xAA;
        commandData[1] = (byte) 0xAA;
        commandData[2] = (byte) 0xAA;
        commandData[3] = (byte) 0xAA;
        commandData[4] = (byte) 0xAA;
        commandData[5] = (byte) 0xAA;
        commandData[6] = (byte) 0x99;
        commandData[7] = (byte) 0x55;
        commandData[8] = (byte) 0xFF;
        commandData[9] = (byte) 0xFF;
        commandData[10] = (byte) 0xFF;
        commandData[11] = (byte) 0xFF;
        commandData[12] = (byte) 0x05;
        commandData[13] = (byte) 0x44;
        commandData[14] = (byte) 0x00;
        commandData[15] = (byte) 0x01;
        commandData[16] = (byte) 0x00;
        commandData[17] = (byte) (this.cardConfig.width & 0x00FF);
        commandData[18] = (byte) ((this.cardConfig.width & 0xFF00) >> 8);
        commandData[19] = (byte) (this.cardConfig.height & 0x00FF);
        commandData[20] = (byte) ((this.cardConfig.height & 0xFF00) >> 8);
        commandData[21] = (byte) this.cardConfig.screenColor;
        for (int i = 22; i <= 82; i++) {
            commandData[i] = (byte) 0x00;
        }
        byte[] checksum_temp_new = new byte[75];
        System.arraycopy(commandData, 8, checksum_temp_new, 0, 75);
        int sum = checksum(checksum_temp_new);
        commandData[83] = (byte) (sum & 0x00FF);
        commandData[84] = (byte) ((sum & 0xFF00) >> 8);
        commandData[85] = 0x0A;
        commandData[86] = 0x0D;
        this.state = 5;
        this.packetIndex = 0;
        this.connection.send(commandData);
    }

    //功能：处理控制卡对命令0x1F回复的帧数据
    //参数：buf_readBuffer 收到的帧数据字节数组
    private void handleCardInfoReply(byte[] buf_readBuffer) {
        // Reply to 0x1F. The payload is parsed and bounds-checked exactly as in handleVerifyReply,
        // then kept in receivedReply for getReceivedReply. Any in-range payload continues the
        // list, with no comparison made.
        byte[] buf_checksum = new byte[8];
        System.arraycopy(buf_readBuffer, 8, buf_checksum, 0, buf_checksum.length);
        switch (buf_readBuffer[15]) {
            case 0x68://正常回复
                int lenFontData = (buf_readBuffer[14] << 8 & 0xFF00) | (buf_readBuffer[13] & 0xFF);
                int lenData = lenFontData - 1;
                if (lenData < 0 || lenData > buf_readBuffer.length - 16) {
                    handleResult(3, "");
                    break;
                }
                byte[] tempData = new byte[lenData];
                System.arraycopy(buf_readBuffer, 16, tempData, 0, lenData);
                this.receivedReply = new Byte[lenData];
                for (int i = 0; i < lenData; i++) {
                    this.receivedReply[i] = tempData[i];
                }
                handleResult(2, "");
                break;
            case 0x44://错误回复
                handleResult(3, "");
                break;
        }
    }

    //功能：处理控制卡返回的屏幕参数帧数据
    //参数：buf_readBuffer 收到的帧数据字节数组
    private void handleParamReply(byte[] buf_readBuffer) {
        // Reply to 0x04. The payload replaces paramData wholesale and is exposed through
        // getParamData. The 0x01 size check reads this payload, so a list that reads parameters
        // first checks against fresh values.
        byte[] buf_checksum = new byte[8];
        System.arraycopy(buf_readBuffer, 8, buf_checksum, 0, buf_checksum.length);
        switch (buf_readBuffer[15]) {
            case 0x68://正常回复
                int lenParamData = (buf_readBuffer[14] << 8 & 0xFF00) | (buf_readBuffer[13] & 0xFF);
                int lenData = lenParamData - 1;
                if (lenData < 0 || lenData > buf_readBuffer.length - 16) {
                    handleResult(3, "");
                    break;
                }
                byte[] tempData = new byte[lenData];
                System.arraycopy(buf_readBuffer, 16, tempData, 0, lenData);
                this.paramData = null;
                this.paramData = new Byte[lenData];
                for (int i = 0; i < lenData; i++) {
                    this.paramData[i] = tempData[i];
                }
                handleResult(2, "");
                break;
            case 0x44://错误回复
                handleResult(3, "");
                break;
        }
    }

    //功能：处理重发数据页后控制卡的回复
    //参数：frame 收到的帧数据字节数组
    private void handleResendReply(byte[] frame) {
        // Page acknowledgements in state 35. When the page just sent is the last one, the list
        // continues before the frame is examined. Otherwise bytes 8 to 18 are checked against
        // bytes 19 and 20. NG resends the page named in bytes 16 to 18, OK sends the next page and
        // posts progress, and a mismatch repeats the current page. The frame must be at least 21
        // bytes.
        if (this.packetIndex + 1 == this.pageCount) {//所有数据成功接收后，返回成功
            handleResult(2, "");
        } else {
            byte[] checksum_temp = new byte[11];
            System.arraycopy(frame, 8, checksum_temp, 0, 11);
            int sum = checksum(checksum_temp);
            if ((byte) (sum & 0xFF) == frame[19] && (byte) ((sum & 0xFF00) >> 8) == frame[20]) {
                switch (frame[15]) {
                    case 0x44://按回复中的页号重发
                        int pageId = 0;
                        for (int i = 16; i <= 18; i++) {
                            pageId |= (frame[i] & 0xFF) << (8 * (i - 16));//低字节在前
                        }
                        resendDataPage(pageId);
                        break;
                    case 0x68:
                        resendDataPage(this.packetIndex + 1);//正常回复时，发送下一包数据
                        handleResult(4, "" + (this.packetIndex + 1));
                        break;
                }
            } else {//check sum出错，重发上一包数据
                resendDataPage(this.packetIndex);
            }
        }
    }

    //功能：发送第page页数据
    private void sendDataPage(int page) {
        // Builds a 280-byte page frame. The page number sits low byte first at 15 to 17, two fixed
        // bytes at 18 and 19, 256 data bytes at 20 to 275, and the checksum over bytes 8 to 275 at
        // 276 and 277. The length field 0x05, 0x01 is 0x0105 = 261: five header bytes plus 256
        // data bytes. The Byte elements are unboxed, so fontData must hold no nulls.
        byte[] temp_data = new byte[280];
        temp_data[0] = (byte) 0xAA;
        temp_data[1] = (byte) 0xAA;
        temp_data[2] = (byte) 0xAA;
        temp_data[3] = (byte) 0xAA;
        temp_data[4] = (byte) 0xAA;
        temp_data[5] = (byte) 0xAA;
        temp_data[6] = (byte) 0x99;
        temp_data[7] = (byte) 0x55;
        temp_data[8] = (byte) 0xFF;
        temp_data[9] = (byte) 0xFF;
        temp_data[10] = (byte) 0xFF;
        temp_data[11] = (byte) 0xFF;
        temp_data[12] = (byte) 0x02;
        temp_data[13] = (byte) 0x05;
        temp_data[14] = (byte) 0x01;
        // Page 261 is written as 0x05, 0x01, 0x00.
        temp_data[15] = (byte) (page & 0x0000FF);
        temp_data[16] = (byte) ((page & 0x00FF00) >> 8);
        temp_data[17] = (byte) ((page & 0xFF0000) >> 16);
        temp_data[18] = (byte) 0x00;
        temp_data[19] = (byte) 0x01;
        // Page p reads fontData[p*256] to fontData[p*256+255], so page 2 reads elements 512 to
        // 767. p must be below pageCount, or the index runs past the array.
        for (int i = 0; i < 256; i++) {
            temp_data[i + 20] = this.fontData[page * 256 + i];
        }
        byte[] checksum_page = new byte[268];
        System.arraycopy(temp_data, 8, checksum_page, 0, 268);
        int sum = checksum(checksum_page);
        temp_data[276] = (byte) (sum & 0x00FF);
        temp_data[277] = (byte) ((sum & 0xFF00) >> 8);
        temp_data[278] = 0x0A;
        temp_data[279] = 0x0D;
        this.state = 2;
        // Recording the page here is what lets the reply handlers resend it on mismatch and detect
        // the last page.
        this.packetIndex = page;
        this.connection.send(temp_data);
    }

    //功能：重发第page页数据
    private void resendDataPage(int page) {
        // Builds the same frame as sendDataPage byte for byte and also sets state 2, so its
        // replies go to case 2 of onFrameReceived.
        byte[] temp_data = new byte[280];
        temp_data[0] = (byte) 0xAA;
        temp_data[1] = (byte) 0xAA;
        temp_data[2] = (byte) 0xAA;
        temp_data[3] = (byte) 0xAA;
        temp_data[4] = (byte) 0xAA;
        temp_data[5] = (byte) 0xAA;
        temp_data[6] = (byte) 0x99;
        temp_data[7] = (byte) 0x55;
        temp_data[8] = (byte) 0xFF;
        temp_data[9] = (byte) 0xFF;
        temp_data[10] = (byte) 0xFF;
        temp_data[11] = (byte) 0xFF;
        temp_data[12] = (byte) 0x02;
        temp_data[13] = (byte) 0x05;
        temp_data[14] = (byte) 0x01;
        temp_data[15] = (byte) (page & 0x0000FF);
        temp_data[16] = (byte) ((page & 0x00FF00) >> 8);
        temp_data[17] = (byte) ((page & 0xFF0000) >> 16);
        temp_data[18] = (byte) 0x00;
        temp_data[19] = (byte) 0x01;
        for (int i = 0; i < 256; i++) {
            temp_data[i + 20] = this.fontData[page * 256 + i];
        }
        byte[] checksum_page = new byte[268];
        System.arraycopy(temp_data, 8, checksum_page, 0, 268);
        int sum = checksum(checksum_page);
        temp_data[276] = (byte) (sum & 0x00FF);
        temp_data[277] = (byte) ((sum & 0xFF00) >> 8);
        temp_data[278] = 0x0A;
        temp_data[279] = 0x0D;
        this.state = 2;
        this.packetIndex = page;
        this.connection.send(temp_data);
    }

    /**
     * Opens a paged transfer of fontData with command 0x01, answered in state 1, whose OK sends
     * page 0. The count goes low byte first into bytes 16 to 18 after a zero at 15, with the
     * checksum over the eleven bytes 8 to 18.
     */
    private void sendDataHeader() {//发送数据头
        byte[] temp_data = new byte[23];
        temp_data[0] = (byte) 0xAA;
        temp_data[1] = (byte) 0xAA;
        temp_data[2] = (byte) 0xAA;
        temp_data[3] = (byte) 0xAA;
        temp_data[4] = (byte) 0xAA;
        temp_data[5] = (byte) 0xAA;
        temp_data[6] = (byte) 0x99;
        temp_data[7] = (byte) 0x55;
        temp_data[8] = (byte) 0xFF;
        temp_data[9] = (byte) 0xFF;
        temp_data[10] = (byte) 0xFF;
        temp_data[11] = (byte) 0xFF;
        temp_data[12] = (byte) 0x01;
        temp_data[13] = (byte) 0x04;
        temp_data[14] = (byte) 0x00;
        temp_data[15] = (byte) 0x00;
        // Integer division rounds down, so 1000 bytes give 3 pages and the last 232 bytes are in
        // no page.
        this.pageCount = this.fontData.length / 256;
        temp_data[16] = (byte) (this.pageCount & 0x000000FF);
        temp_data[17] = (byte) ((this.pageCount & 0x0000FF00) >> 8);
        temp_data[18] = (byte) ((this.pageCount & 0x00FF0000) >> 16);
        byte[] temp_data_1 = new byte[11];
        System.arraycopy(temp_data, 8, temp_data_1, 0, temp_data_1.length);
        int sum = checksum(temp_data_1);
        temp_data[19] = (byte) (sum & 0x00FF);
        temp_data[20] = (byte) ((sum & 0xFF00) >> 8);
        temp_data[21] = 0x0A;
        temp_data[22] = 0x0D;
        this.state = 1;
        this.packetIndex = 0;
        this.connection.send(temp_data);
    }

    /**
     * Same frame as sendDataHeader except command byte 0x22 and state 34, whose OK starts the
     * pages through resendDataPage.
     */
    private void sendPageHeader() {//发送数据头
        byte[] temp_data = new byte[23];
        temp_data[0] = (byte) 0xAA;
        temp_data[1] = (byte) 0xAA;
        temp_data[2] = (byte) 0xAA;
        temp_data[3] = (byte) 0xAA;
        temp_data[4] = (byte) 0xAA;
        temp_data[5] = (byte) 0xAA;
        temp_data[6] = (byte) 0x99;
        temp_data[7] = (byte) 0x55;
        temp_data[8] = (byte) 0xFF;
        temp_data[9] = (byte) 0xFF;
        temp_data[10] = (byte) 0xFF;
        temp_data[11] = (byte) 0xFF;
        temp_data[12] = (byte) 0x22;
        temp_data[13] = (byte) 0x04;
        temp_data[14] = (byte) 0x00;
        temp_data[15] = (byte) 0x00;
        this.pageCount = this.fontData.length / 256;
        temp_data[16] = (byte) (this.pageCount & 0x000000FF);
        temp_data[17] = (byte) ((this.pageCount & 0x0000FF00) >> 8);
        temp_data[18] = (byte) ((this.pageCount & 0x00FF0000) >> 16);
        byte[] temp_data_1 = new byte[11];
        System.arraycopy(temp_data, 8, temp_data_1, 0, temp_data_1.length);
        int sum = checksum(temp_data_1);
        temp_data[19] = (byte) (sum & 0x00FF);
        temp_data[20] = (byte) ((sum & 0xFF00) >> 8);
        temp_data[21] = 0x0A;
        temp_data[22] = 0x0D;
        this.state = 34;
        this.packetIndex = 0;
        this.connection.send(temp_data);
    }

    //功能：设置控制卡的显示参数
    private void sendDisplayParams() {
        // Eight parameter bytes at 15 to 22 in the order mode, x, y, spacing, flipped, brightness,
        // width, height. Each is cut to its low eight bits, so a width of 320 is sent as 0x40. The
        // checksum covers bytes 8 to 22. displayParams must be set.
        byte[] temp_data = new byte[27];
        temp_data[0] = (byte) 0xAA;
        temp_data[1] = (byte) 0xAA;
        temp_data[2] = (byte) 0xAA;
        temp_data[3] = (byte) 0xAA;
        temp_data[4] = (byte) 0xAA;
        temp_data[5] = (byte) 0xAA;
        temp_data[6] = (byte) 0x99;
        temp_data[7] = (byte) 0x55;
        temp_data[8] = (byte) 0xFF;
        temp_data[9] = (byte) 0xFF;
        temp_data[10] = (byte) 0xFF;
        temp_data[11] = (byte) 0xFF;
        temp_data[12] = (byte) 0x03;
        temp_data[13] = (byte) 0x08;
        temp_data[14] = (byte) 0x00;
        temp_data[15] = (byte) this.displayParams.mode;
        temp_data[16] = (byte) this.displayParams.x;
        temp_data[17] = (byte) this.displayParams.y;
        temp_data[18] = (byte) this.displayParams.spacing;
        temp_data[19] = (byte) this.displayParams.flipped;
        temp_data[20] = (byte) this.displayParams.brightness;
        temp_data[21] = (byte) this.displayParams.width;
        temp_data[22] = (byte) this.displayParams.height;
        byte[] displayParamsCommand = new byte[15];
        System.arraycopy(temp_data, 8, displayParamsCommand, 0, displayParamsCommand.length);
        int sum = checksum(displayParamsCommand);
        temp_data[23] = (byte) (sum & 0x00FF);
        temp_data[24] = (byte) ((sum & 0xFF00) >> 8);
        temp_data[25] = 0x0a;
        temp_data[26] = 0x0d;
        this.state = 3;
        this.packetIndex = 0;
        this.connection.send(temp_data);
    }

    //发送命令0x07
    private void sendScreenOff() {
        // Empty-payload frame 0x07, answered in state 8, whose checksum mismatch calls this method
        // again.
        byte[] reset_temp_data = new byte[19];
        reset_temp_data[0] = (byte) 0xAA;
        reset_temp_data[1] = (byte) 0xAA;
        reset_temp_data[2] = (byte) 0xAA;
        reset_temp_data[3] = (byte) 0xAA;
        reset_temp_data[4] = (byte) 0xAA;
        reset_temp_data[5] = (byte) 0xAA;
        reset_temp_data[6] = (byte) 0x99;
        reset_temp_data[7] = (byte) 0x55;
        reset_temp_data[8] = (byte) 0xFF;
        reset_temp_data[9] = (byte) 0xFF;
        reset_temp_data[10] = (byte) 0xFF;
        reset_temp_data[11] = (byte) 0xFF;
        reset_temp_data[12] = (byte) 0x07;
        reset_temp_data[13] = (byte) 0x00;
        reset_temp_data[14] = (byte) 0x00;
        byte[] checkReset_temp_data = new byte[7];
        System.arraycopy(reset_temp_data, 8, checkReset_temp_data, 0, 7);
        int sumReset_temp_data = checksum(checkReset_temp_data);
        reset_temp_data[15] = (byte) (sumReset_temp_data & 0x00FF);
        reset_temp_data[16] = (byte) ((sumReset_temp_data & 0xFF00) >> 8);
        reset_temp_data[17] = 0x0A;
        reset_temp_data[18] = 0x0D;
        this.state = 8;
        this.packetIndex = 0;
        this.connection.send(reset_temp_data);
    }

    //发送命令0x08
    private void sendScreenOn() {
        // Empty-payload frame 0x08, answered in state 7.
        byte[] sendTime = new byte[19];
        sendTime[0] = (byte) 0xAA;
        sendTime[1] = (byte) 0xAA;
        sendTime[2] = (byte) 0xAA;
        sendTime[3] = (byte) 0xAA;
        sendTime[4] = (byte) 0xAA;
        sendTime[5] = (byte) 0xAA;
        sendTime[6] = (byte) 0x99;
        sendTime[7] = (byte) 0x55;
        sendTime[8] = (byte) 0xFF;
        sendTime[9] = (byte) 0xFF;
        sendTime[10] = (byte) 0xFF;
        sendTime[11] = (byte) 0xFF;
        sendTime[12] = (byte) 0x08;
        sendTime[13] = (byte) 0x00;
        sendTime[14] = (byte) 0x00;
        byte[] checkTime = new byte[7];
        System.arraycopy(sendTime, 8, checkTime, 0, 7);
        int sumSendTime = checksum(checkTime);
        sendTime[15] = (byte) (sumSendTime & 0x00FF);
        sendTime[16] = (byte) ((sumSendTime & 0xFF00) >> 8);
        sendTime[17] = 0x0A;
        sendTime[18] = 0x0D;
        this.state = 7;
        this.packetIndex = 0;
        this.connection.send(sendTime);
    }

    //功能：发送图片数据
    private void sendImageData() {
        // Sends the whole of imageData in one 0x1D frame of 15 + n + 4 bytes, where n is the image
        // length. The length field holds the low 16 bits of n. The checksum covers byte 8 through
        // the last data byte: for 100 data bytes, the frame is 119 bytes and the span is 107
        // bytes.
        byte[] sendTime_Image = new byte[this.imageData.length + 19];
        sendTime_Image[0] = (byte) 0xAA;
        sendTime_Image[1] = (byte) 0xAA;
        sendTime_Image[2] = (byte) 0xAA;
        sendTime_Image[3] = (byte) 0xAA;
        sendTime_Image[4] = (byte) 0xAA;
        sendTime_Image[5] = (byte) 0xAA;
        sendTime_Image[6] = (byte) 0x99;
        sendTime_Image[7] = (byte) 0x55;
        sendTime_Image[8] = (byte) 0xFF;
        sendTime_Image[9] = (byte) 0xFF;
        sendTime_Image[10] = (byte) 0xFF;
        sendTime_Image[11] = (byte) 0xFF;
        sendTime_Image[12] = (byte) 0x1D;
        sendTime_Image[13] = (byte) (this.imageData.length & 0x00FF);
        sendTime_Image[14] = (byte) ((this.imageData.length & 0xFF00) >> 8);
        // fontData is pointed at the image array itself, so a later 0x01 or 0x22 command pages
        // through the image.
        this.fontData = null;
        this.fontData = this.imageData;
        for (int i = 0; i < this.imageData.length; i++) {
            sendTime_Image[i + 15] = this.fontData[i];
        }
        byte[] checkTime_Image = new byte[sendTime_Image.length - 12];
        System.arraycopy(sendTime_Image, 8, checkTime_Image, 0, sendTime_Image.length - 12);
        int sumSendTime_Image = checksum(checkTime_Image);
        sendTime_Image[sendTime_Image.length - 4] = (byte) (sumSendTime_Image & 0x00FF);
        sendTime_Image[sendTime_Image.length - 3] = (byte) ((sumSendTime_Image & 0xFF00) >> 8);
        sendTime_Image[sendTime_Image.length - 2] = 0x0A;
        sendTime_Image[sendTime_Image.length - 1] = 0x0D;
        this.state = 29;
        this.packetIndex = 0;
        this.connection.send(sendTime_Image);
    }

    //功能：发送第一行
    private void sendTextData() {
        // Sends firstLine whole in one 0x1C frame, answered in state 28. It uses the same sizing
        // and checksum span as sendImageData, and fontData is repointed at the first-line array.
        byte[] sendText = new byte[this.firstLine.length + 19];
        sendText[0] = (byte) 0xAA;
        sendText[1] = (byte) 0xAA;
        sendText[2] = (byte) 0xAA;
        sendText[3] = (byte) 0xAA;
        sendText[4] = (byte) 0xAA;
        sendText[5] = (byte) 0xAA;
        sendText[6] = (byte) 0x99;
        sendText[7] = (byte) 0x55;
        sendText[8] = (byte) 0xFF;
        sendText[9] = (byte) 0xFF;
        sendText[10] = (byte) 0xFF;
        sendText[11] = (byte) 0xFF;
        sendText[12] = (byte) 0x1C;
        sendText[13] = (byte) (this.firstLine.length & 0x00FF);
        sendText[14] = (byte) ((this.firstLine.length & 0xFF00) >> 8);
        this.fontData = null;
        this.fontData = this.firstLine;
        for (int i = 0; i < this.firstLine.length; i++) {
            sendText[i + 15] = this.fontData[i];
        }
        byte[] checkText = new byte[sendText.length - 12];
        System.arraycopy(sendText, 8, checkText, 0, sendText.length - 12);
        int sumText = checksum(checkText);
        sendText[sendText.length - 4] = (byte) (sumText & 0x00FF);
        sendText[sendText.length - 3] = (byte) ((sumText & 0xFF00) >> 8);
        sendText[sendText.length - 2] = 0x0A;
        sendText[sendText.length - 1] = 0x0D;
        this.state = 28;
        this.packetIndex = 0;
        this.connection.send(sendText);
    }

    public final void setBrightness(int brightness) {
        // Takes effect the next time a 0x09 frame is built, including a checksum retry.
        this.brightness = brightness;
    }

    public final void setCardConfig(DisplayConfig param) {
        this.cardConfig = param;
    }

    public final void setDisplayParams(DisplayParams param) {
        this.displayParams = param;
    }

    /**
     * Closes any open connection and posts code 1 with empty text, the code handleResult also uses
     * for a connection error. state and the command list are left as they were.
     */
    @Override
    public final void stop() {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
        postMessage(1, "");
    }

    public final void setFontData(Byte[] image) {
        // Keeps the caller's array reference, so later changes to that array show up in the pages
        // sent.
        this.fontData = image;
    }

    public final void setMode(int mode) {
        // Only mode 0x02 enables the screen-size check before command 0x01.
        this.mode = mode;
    }

    public final void setFontDataBytes(byte[] bytes) {
        // Copies into a new boxed array, so later changes to bytes do not reach the pages sent.
        this.fontData = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            this.fontData[i] = bytes[i];
        }
    }

    public final String getReceivedReply() {
        // Unboxes receivedReply and decodes it as GB2312, returning null if that charset is
        // unavailable. A 0x1F or 0x20 reply must have filled receivedReply first.
        byte[] temp = new byte[this.receivedReply.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.receivedReply[i];
        }
        String res = null;
        try {
            res = new String(temp, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public final void setFirstLine(byte[] bytes) {
        // Copied into a new boxed array that command 0x1C sends. It also becomes fontData once
        // sendTextData runs.
        this.firstLine = null;
        this.firstLine = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            this.firstLine[i] = bytes[i];
        }
    }

    public final String getFirstLine() {
        // Reverses setFirstLine, returning null if GB2312 is unavailable.
        byte[] temp = new byte[this.firstLine.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.firstLine[i];
        }
        String res = null;
        try {
            res = new String(temp, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public final String getSecondLine() {
        // Decodes secondLine the same way, and needs setSecondLine to have run first.
        byte[] temp = new byte[this.secondLine.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.secondLine[i];
        }
        String res = null;
        try {
            res = new String(temp, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public final void setSecondLine(byte[] bytes) {
        // Boxed copy sent by command 0x1E; a checksum retry rebuilds from this field.
        this.secondLine = null;
        this.secondLine = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            this.secondLine[i] = bytes[i];
        }
    }

    public final void setExpectedReply(byte[] bytes) {
        // Boxed copy compared with the 0x20 reply payload. Its length must match that payload for
        // the comparison to succeed.
        this.expectedReply = null;
        this.expectedReply = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            this.expectedReply[i] = bytes[i];
        }
    }

    public final Byte[] getParamData() {
        // Returns the internal array, not a copy, so writes by the caller change what the next
        // 0x01 size check reads.
        return this.paramData;
    }

    public final byte[] getPendingData() {
        // The list currently being walked, which is still the last list given once the walk has
        // ended.
        return this.pendingData;
    }

    //功能：计算给定字节数组的校验和
    //参数：byte_data 需要计算校验和的字节数组
    //返回：校验和
    private static int checksum(byte[] byte_data) {
        // Adds each byte as an unsigned value from 0 to 255 and returns the two's-complement
        // negation, so the byte total plus the result is zero modulo 0x10000. Bytes 0xFF and 0x01
        // sum to 0x100, and ~0x100 + 1 = 0xFFFFFF00, stored as low 0x00 and high 0xFF. An empty
        // array returns 0.
        int sum = 0;
        for (int i = 0; i < byte_data.length; i++) {
            // Adding 256 recovers the unsigned value: (byte) 0xFF reads as −1, which becomes 255.
            if (byte_data[i] < 0) {
                sum += byte_data[i] + 256;
            } else {
                sum += byte_data[i];
            }
        }
        sum = ~sum + 1;
        return sum;
    }

    //功能：根据显示模式向控制卡发送显示效果命令
    private void sendTypedCommand() {
        // Builds a 0x13 frame whose tail depends on cardConfig.mode. Each case picks a block of
        // sub-command bytes plus speed, exit and enter values. The fixed part puts polarity at
        // byte 15, oeLevel at 16, exit at 22, enter at 31, speed at 32 and the block length at 33,
        // followed by the block from 34. The frame is block length + 38 bytes.
        byte xByte = (byte) this.cardConfig.polarity;
        byte yByte = (byte) this.cardConfig.oeLevel;
        int speed;
        int exit;
        int enter;
        byte[] subCommandData_dynamic = null;
        int animation = this.cardConfig.mode;
        // Only modes 0 to 4 produce a block. Any other mode leaves subCommandData_dynamic null,
        // and reading its length below throws NullPointerException.
        switch (animation) {
            case 0x02:
                // Blocks are laid out in five-byte groups, and unset bytes stay zero because Java
                // zero-fills new arrays. In each block the fifth byte of every group is 1, except
                // in the last group where it is 2. This block has 17 groups.
                subCommandData_dynamic = new byte[85];
                subCommandData_dynamic[0] = (byte) 0x0C;
                subCommandData_dynamic[2] = (byte) 0xFF;
                subCommandData_dynamic[4] = (byte) 0x01;
                subCommandData_dynamic[5] = (byte) 0x08;
                subCommandData_dynamic[7] = (byte) 0xFF;
                subCommandData_dynamic[9] = (byte) 0x01;
                subCommandData_dynamic[10] = (byte) 0x0C;
                subCommandData_dynamic[11] = (byte) 0x01;
                subCommandData_dynamic[12] = (byte) 0xFF;
                subCommandData_dynamic[14] = (byte) 0x01;
                subCommandData_dynamic[15] = (byte) 0x08;
                subCommandData_dynamic[16] = (byte) 0x01;
                subCommandData_dynamic[17] = (byte) 0xFF;
                subCommandData_dynamic[19] = (byte) 0x01;
                subCommandData_dynamic[20] = (byte) 0x0C;
                subCommandData_dynamic[21] = (byte) 0x02;
                subCommandData_dynamic[22] = (byte) 0xFF;
                subCommandData_dynamic[24] = (byte) 0x01;
                subCommandData_dynamic[25] = (byte) 0x08;
                subCommandData_dynamic[26] = (byte) 0x02;
                subCommandData_dynamic[27] = (byte) 0xFF;
                subCommandData_dynamic[29] = (byte) 0x01;
                subCommandData_dynamic[30] = (byte) 0x0C;
                subCommandData_dynamic[31] = (byte) 0x03;
                subCommandData_dynamic[32] = (byte) 0xFF;
                subCommandData_dynamic[34] = (byte) 0x01;
                subCommandData_dynamic[35] = (byte) 0x08;
                subCommandData_dynamic[36] = (byte) 0x03;
                subCommandData_dynamic[37] = (byte) 0xFF;
                subCommandData_dynamic[39] = (byte) 0x01;
                subCommandData_dynamic[40] = (byte) 0x04;
                subCommandData_dynamic[42] = (byte) 0xFF;
                subCommandData_dynamic[44] = (byte) 0x01;
                subCommandData_dynamic[47] = (byte) 0xFF;
                subCommandData_dynamic[49] = (byte) 0x01;
                subCommandData_dynamic[50] = (byte) 0x04;
                subCommandData_dynamic[51] = (byte) 0x01;
                subCommandData_dynamic[52] = (byte) 0xFF;
                subCommandData_dynamic[54] = (byte) 0x01;
                subCommandData_dynamic[56] = (byte) 0x01;
                subCommandData_dynamic[57] = (byte) 0xFF;
                subCommandData_dynamic[59] = (byte) 0x01;
                subCommandData_dynamic[60] = (byte) 0x04;
                subCommandData_dynamic[61] = (byte) 0x02;
                subCommandData_dynamic[62] = (byte) 0xFF;
                subCommandData_dynamic[64] = (byte) 0x01;
                subCommandData_dynamic[66] = (byte) 0x02;
                subCommandData_dynamic[67] = (byte) 0xFF;
                subCommandData_dynamic[69] = (byte) 0x01;
                subCommandData_dynamic[70] = (byte) 0x04;
                subCommandData_dynamic[71] = (byte) 0x03;
                subCommandData_dynamic[72] = (byte) 0xFF;
                subCommandData_dynamic[74] = (byte) 0x01;
                subCommandData_dynamic[76] = (byte) 0x03;
                subCommandData_dynamic[77] = (byte) 0xFF;
                subCommandData_dynamic[79] = (byte) 0x01;
                subCommandData_dynamic[81] = (byte) 0x04;
                subCommandData_dynamic[82] = (byte) 0xFF;
                subCommandData_dynamic[84] = (byte) 0x02;
                speed = 4;
                exit = 0;
                enter = 4;
                break;
            case 0x03:
                subCommandData_dynamic = new byte[15];
                subCommandData_dynamic[0] = (byte) 0x04;
                subCommandData_dynamic[2] = (byte) 0xFF;
                subCommandData_dynamic[4] = (byte) 0x01;
                subCommandData_dynamic[7] = (byte) 0xFF;
                subCommandData_dynamic[9] = (byte) 0x01;
                subCommandData_dynamic[11] = (byte) 0x01;
                subCommandData_dynamic[12] = (byte) 0xFF;
                subCommandData_dynamic[14] = (byte) 0x02;
                speed = 4;
                exit = 0;
                enter = 4;
                break;

            case 0x00:
                // In this initializer, −1 is the same byte as (byte) 0xFF in the other cases.
                subCommandData_dynamic = new byte[]{12, 0, -1, 0, 1,
                        8, 0, -1, 0, 1,
                        4, 0, -1, 0, 1,
                        0, 0, -1, 0, 1,
                        0, 1, 0, 0, 2};
                speed = 4;
                exit = 66;
                enter = 4;
                break;
            case 0x01:
                subCommandData_dynamic = new byte[]{0, 0, -1, 0, 1,
                        0, 1, 0, 0, 2};
                speed = 1;
                exit = 0;
                enter = 16;
                break;
            case 0x04:
                subCommandData_dynamic = new byte[10];
                subCommandData_dynamic[2] = (byte) 0xFF;
                subCommandData_dynamic[4] = (byte) 0x01;
                subCommandData_dynamic[6] = (byte) 0x01;
                subCommandData_dynamic[9] = (byte) 0x02;
                speed = 1;
                exit = 0;
                enter = 8;
                break;
            default:
                speed = 0;
                exit = 0;
                enter = 0;
                break;
        }
        int length = subCommandData_dynamic.length;
        byte[] del = new byte[length + 38];
        del[0] = (byte) 0xAA;
        del[1] = (byte) 0xAA;
        del[2] = (byte) 0xAA;
        del[3] = (byte) 0xAA;
        del[4] = (byte) 0xAA;
        del[5] = (byte) 0xAA;
        del[6] = (byte) 0x99;
        del[7] = (byte) 0x55;
        del[8] = (byte) 0xFF;
        del[9] = (byte) 0xFF;
        del[10] = (byte) 0xFF;
        del[11] = (byte) 0xFF;
        del[12] = (byte) 0x13;
        // The payload length is the 19 fixed bytes from 15 to 33 plus the block. The cast keeps
        // eight bits and byte 14 is always zero; the largest block, 85 bytes, gives 104.
        del[13] = (byte) (length + 19);
        del[14] = 0x00;
        del[15] = xByte;
        del[16] = yByte;
        del[17] = 0x00;
        del[18] = 0x06;
        del[19] = 0x00;
        del[20] = 0x00;
        del[21] = 0x01;
        del[22] = (byte) exit;
        del[23] = 0x00;
        del[24] = 0x00;
        del[25] = 0x00;
        del[26] = 0x00;
        del[27] = 0x00;
        del[28] = 0x00;
        del[29] = 0x00;
        del[30] = 0x00;
        del[31] = (byte) enter;
        del[32] = (byte) speed;
        del[33] = (byte) length;
        System.arraycopy(subCommandData_dynamic, 0, del, 34, length);
        // The checksum covers byte 8 through the block end, which is length + 26 bytes. For mode
        // 0x01's 10-byte block that is 36 bytes, and the 48-byte frame holds the checksum at 44
        // and 45.
        byte[] checksumTemp = new byte[length + 26];
        System.arraycopy(del, 8, checksumTemp, 0, length + 26);
        int sum = checksum(checksumTemp);
        byte hi = (byte) ((sum & 0x0000FF00) >> 8);
        byte lo = (byte) (sum & 0x000000FF);
        del[del.length - 4] = lo;
        del[del.length - 3] = hi;
        del[del.length - 2] = 0x0A;
        del[del.length - 1] = 0x0D;
        // The reply is handled in state 19, where a mismatch or NG rebuilds this frame from the
        // current cardConfig.
        this.state = 19;
        this.packetIndex = 0;
        this.connection.send(del);
    }

    /**
     * Starts at 0x02, so the screen-size check before command 0x01 is active unless setMode
     * changes it.
     */
    private int mode = 0x02;
}
