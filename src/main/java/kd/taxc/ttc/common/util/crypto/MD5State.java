/*
 * Holds the running state of an MD5 computation: the 128-bit chaining value, a 64-bit
 * processed-bit count split over two ints, and a 64-byte pending input block.
 */
package kd.taxc.ttc.common.util.crypto;

class MD5State {
    /* 64-byte buffer */
    protected byte[] buffer = new byte[64];
    /* 64-bit bit count(处理的数据的位数) */
    protected int[] count = new int[2];

    /* 128-bit state */
    protected int[] state = new int[4];

    /**
     * Copying element by element after this() gives a snapshot that shares no arrays with the
     * source.
     */
    public MD5State(MD5State from) {
        this();

        int i;
        for (i = 0; i < buffer.length; i++)
            buffer[i] = from.buffer[i];
        for (i = 0; i < state.length; i++)
            state[i] = from.state[i];
        for (i = 0; i < count.length; i++)
            count[i] = from.count[i];
    }

    public MD5State() {
        //初始化4个link,也就是常量存储器（0x67452301,0xEFCDAB89,0x98BADCFE,0x10325476）
        state[0] = 0x67452301;
        state[1] = 0xEFCDAB89;
        state[2] = 0x98BADCFE;
        state[3] = 0x10325476;

        // 初始化当前处理的数据位数
        count[1] = count[0] = 0;
    }
}
