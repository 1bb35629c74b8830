/*
 * Holds default field layouts for the numbered messages exchanged with the card system, one String
 * array per message. Each element is a fixed-width field whose template value sets its width and
 * default. Callers take an array through its getter, overwrite the fields they need and join the
 * elements; DoCheckBegin also derives header lengths from these widths. The field initializers
 * create the arrays per instance, so each new NfcMessageOld hands out its own set. Getters return
 * that array itself, and setters replace it outright.
 */
package com.brabebex.concqcard;

public class NfcMessageOld {

    /**
     * Sign-in request 1201 has twelve fields. With a 14-character time and 32-character signature
     * they total 118 characters, and the first five make the 25-character header that length
     * calculations subtract. The reader module slot here is 12 characters, matching the value
     * DoCheckBegin writes.
     */
    private String[] posSignIn = { "1201", "01",
            "00000000000000",// 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "000000000000", // 读卡模块号
            "02", // 操作员号
            "1", // 表示签到,签退为0
            "00000000000000000000000000000000", // 签名信息
    };
    /**
     * Sign-in reply 1202 layout, used only for parsing. It inserts a four-character status at
     * index 5, right after the header, which DoCheckBegin reads as back_mess[5]. The widths sum to
     * 4+2+14+1+4+4+6+20+20+12+2+32 = 121, the exact length DoCheckBegin requires.
     */
    private String[] posSignInRequest = { "1202", "01",
            "00000000000000",
            "0",
            "0000",
            "0000",
            "000000",
            "00000000000000000000",
            "00000000000000000000",
            "000000000000", // 读卡模块号
            "02",
            "00000000000000000000000000000000", // 签名信息
    };
    /**
     * Request 1203 with request type 2. Its reader module slot is 16 characters, wider than in the
     * sign-in templates. The card-number slot at index 17 starts empty, so its width comes
     * entirely from what the caller writes.
     */
    private String[] getKEYA = { "1203", "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "02", // 操作员号
            "2", // 请求类型
            "01400020991231400000", // 获取验密信息
            "01", // 密钥类型
            "0000000000000000000000000000000000000000000000000000000000000000", // 密钥校验值
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "00000000000000000000", // 卡物理唯一号
            "", // 卡号
            "00000000000000000000000000000000", // 签名
    };
    /**
     * Request 1205 with the special-field flag already set to 1. Its card-number default is 16
     * characters plus four spaces, making 20.
     */
    private String[] getKEYAB = { "1205",
            "01",
            "00000000000000",
            "1",
            "0000",
            "000000",
            "00000000000000000000",
            "00000000000000000000",
            "0000000000000000", // 读卡模块号
            "02",
            "0140002099123140    ",
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "01",
            "0000000000000000000000000000000000000000000000000000000000000000", // 密钥校验值
            "00000000000000000000",
            "00000000000000000000000000000000",
            "00000000000000000000000000000000", // 签名数据串 签名
    };
    /**
     * Upload 1207 with twenty fields, indices 0 to 19, in the same order as the labels DoCQUp logs
     * for 1207. The operator at index 9 and card physical type at index 14 keep these defaults
     * unless a caller writes them.
     */
    private String[] uploadesults = { "1207", "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "000000000000", // 读卡模块号
            "02", // 操作员号
            "0140002099123140    ", // 20位卡号， 4个空格
            "00000000", // 交易金额
            "00000000", // 交易前卡内金额
            "00000000", // 交易后卡内金额
            "02", // 卡物理类型
            "0", // action
            "00000000000000000000", // 商户订单号
            "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", // 反存数据
            "00000000000000000000", // 卡密文信息
            "00000000000000000000000000000000", // 签名信息
    };
    /**
     * Variant of 1203 with request type 3 and a fixed key check value instead of zeros. It has no
     * empty card-number slot, so the signature sits at index 17 rather than 18.
     */
    private String[] getKEYAFQ = { "1203", "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "02", // 操作员号
            "3", // 请求类型
            "00000000000000000000", // 获取验密信息
            "01", // 密钥类型
            "22907B6CB13BE588B54CAF7FBCBF7136D2C978D492CF9A04F98D8751D61B7EAF", // 密钥校验值
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "00000000000000000000", // 卡物理唯一号
            "00000000000000000000000000000000", // 签名
    };
    /**
     * Message 2203 adds a ten-character backup field marker at index 9, which moves the operator
     * to index 10. Index 28 starts empty and takes its width from the caller.
     */
    private String[] get2203 = { "2203",
            "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "0000000000", // 备用域标识
            "02", // 操作员号
            "3", // 请求类型
            "00000000000000000000", // 充值订单号
            "000000", // 交易金额
            "01", // 密钥类型
            "00",
            "22907B6CB13BE588B54CAF7FBCBF7136D2C978D492CF9A04F98D8751D61B7EAF", // 密钥校验值
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "00000000000000000000", // 卡物理唯一号
            "00000000000000000000", // M1卡复位信息
            "00000000000000", // 充值金额
            "0000000000000000", // 售卡折扣额
            "00", // 充值前状态
            "0000000000", // 充值请求流水号
            "0000", // 城市代码
            "0", // 是否回写密钥信息
            "0000", // 坐标算法
            "",
            "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", // 坐标数据串 副鉴权数据域
            "00000000000000000000", // 商户订单号
            "00000000000000000000", // A密钥密文
            "00000000000000000000", // B密钥密文
            "00000000000000000000", // A密钥校验值
            "00000000000000000000", // B密钥校验值
            "00000000000000000000000000000000", // 签名信息
    };
    /**
     * Message 2207 also carries the backup field marker and has two empty slots, at indices 28 and
     * 29. A merchant order number field appears at both index 11 and index 31, so writing one
     * leaves the other at its default.
     */
    private String[] up_new_load = { "2207",
            "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "0000000000", // 备用域标识
            "02", // 操作员号
            "00000000000000000000", // 商户订单号
            "00000000000000000000", // 充值订单号
            "000000", // 交易金额
            "00000000", // 交易前卡内金额
            "00000000", // 交易后卡内金额
            "00000000", // 当前DEPOSIT
            "01", // 卡物理类型
            "00", // ACTION
            "00000000000000000000", // 卡号
            "00000000000000", // 充值、返卡、退卡时间
            "0000000000000000", // TAC码
            "00", // 反存标志
            "0000000000", // 流水号
            "0", // 是否回写密钥信息
            "0000", // 坐标算法
            "0", // 加密厂家编号
            "0000",
            "", // 加密卡数据
            "",

            "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", // 副鉴权数据域
            "00000000000000000000", // 商户订单号
            "00000000000000000000", // A密钥密文
            "00000000000000000000", // B密钥密文
            "00000000000000000000", // A密钥校验值
            "00000000000000000000", // B密钥校验值
            "00000000000000000000000000000000", // 签名信息
    };
    /**
     * Message 2204 has an extra four-character field at index 5 after the header, like the 1202
     * reply. Unlike 2203 and 2207 it has no ten-character backup field, and its index 9 is 12
     * characters wide.
     */
    private String[] keyAPosTYApplyBack = { "2204", "01",
            "00000000000000", // 发送时间
            "0", // 特殊域启用标识
            "0000", // 特殊域长度
            "0000",
            "000000",
            "00000000000000000000",
            "00000000000000000000",
            "000000000000",
            "00",
            "00", // 消息请求类型
            "00000000000000000000", // 充值订单号
            "00000000000000000000", // 商户订单号
            "00", // 返回信息
            "0",
            "00000000",

            "0000000000",
            "0000",// 城市代码
            "0", // 密钥回写加密坐标信息
            "0000", // 坐标加密算法
            "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", // 坐标卡文件数据域 副鉴权数据域
            "0000000000", // 返回订单详情的字节数N，为0则无返回订单详情
            "00000000000000000000",
            "00000000000000000000",
            "00000000000000000000",
            "00000000000000000000",
            "00000000000000000000",
            "00000000000000000000000000000000", // 签名信息
    };

    /**
     * Same contents as getKEYA, except the special-field flag at index 3 is 1 instead of 0.
     */
    private String[] getOldKEYA = { "1203", "01",
            "00000000000000", // 发送时间
            "1", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "02", // 操作员号
            "2", // 请求类型
            "01400020991231400000", // 获取验密信息
            "01", // 密钥类型
            "0000000000000000000000000000000000000000000000000000000000000000", // 密钥校验值
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "00000000000000000000", // 卡物理唯一号
            "", // 卡号
            "00000000000000000000000000000000", // 签名
    };
    /**
     * Holds element for element the same values as getKEYAB, but as a separate array, so changing
     * one leaves the other untouched.
     */
    private String[] getOldRechargeAgain = { "1205",
            "01",
            "00000000000000", // 发送时间
            "1", // 特殊域启用标识
            "0000", // 特殊域长度
            "000000", // 一卡通代码
            "00000000000000000000", // 商户号
            "00000000000000000000", // 设备编号
            "0000000000000000", // 读卡模块号
            "02", // 操作员号
            "0140002099123140    ", // 20位卡号
            "00000000", // 卡的生产厂商
            "00000000", // 卡类型
            "01", // 密钥类型
            "0000000000000000000000000000000000000000000000000000000000000000", // 密钥校验值
            "00000000000000000000", // 卡密码
            "00000000000000000000000000000000", // 回写密钥密文
            "00000000000000000000000000000000", // 签名
    };

    /**
     * Getters return the instance's own array, so a caller writing into it changes this instance's
     * template for anyone reading the same object later.
     */
    public String[] getPosSignInRequest() {
        return posSignInRequest;
    }

    /**
     * Setters store the given reference as is, with no check on element count or widths, so later
     * getters return the caller's array.
     */
    public void setPosSignInRequest(String[] posSignInRequest) {
        this.posSignInRequest = posSignInRequest;
    }

    public String[] getGetKEYAB() {
        return getKEYAB;
    }

    public void setGetKEYAB(String[] getKEYAB) {
        this.getKEYAB = getKEYAB;
    }

    public String[] getUploadesults() {
        return uploadesults;
    }

    public void setUploadesults(String[] uploadesults) {
        this.uploadesults = uploadesults;
    }

    /**
     * DoCheckBegin creates a new instance before each use and then writes into this array.
     */
    public String[] getPosSignIn() {
        return posSignIn;
    }

    public void setPosSignIn(String[] posSignIn) {
        this.posSignIn = posSignIn;
    }

    public String[] getGetKEYA() {
        return getKEYA;
    }

    public void setGetKEYA(String[] getKEYA) {
        this.getKEYA = getKEYA;
    }

    public String[] getGetKEYAFQ() {
        return getKEYAFQ;
    }

    public void setGetKEYAFQ(String[] getKEYAFQ) {
        this.getKEYAFQ = getKEYAFQ;
    }

    public String[] getGet2203() {
        return get2203;
    }

    public void setGet2203(String[] get2203) {
        this.get2203 = get2203;
    }

    public String[] getUp_new_load() {
        return up_new_load;
    }

    public void setUp_new_load(String[] up_new_load) {
        this.up_new_load = up_new_load;
    }

    public String[] getKeyAPosTYApplyBack() {
        return keyAPosTYApplyBack;
    }

    public void setKeyAPosTYApplyBack(String[] keyAPosTYApplyBack) {
        this.keyAPosTYApplyBack = keyAPosTYApplyBack;
    }

    public String[] getGetOldKEYA() {
        return getOldKEYA;
    }

    public void setGetOldKEYA(String[] getOldKEYA) {
        this.getOldKEYA = getOldKEYA;
    }

    public String[] getGetOldRechargeAgain() {
        return getOldRechargeAgain;
    }

    public void setGetOldRechargeAgain(String[] getOldRechargeAgain) {
        this.getOldRechargeAgain = getOldRechargeAgain;
    }

}
