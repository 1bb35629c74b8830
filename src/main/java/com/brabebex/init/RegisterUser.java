package com.brabebex.init;

/**
 * 注册/绑定pos的应答（requestype、backcode、verifystring），与修改密码的应答 ChangePass 字段相同
 */
public class RegisterUser extends ChangePass {
}
