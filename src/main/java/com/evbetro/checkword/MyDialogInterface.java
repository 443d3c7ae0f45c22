package com.evbetro.checkword;

import com.evbetro.util.ESCDialog;

/**
 * MyDialog接口
 */
public interface MyDialogInterface {

    /**
     * 创建正确拼写部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return 返回ESCDialog类型
     */
    ESCDialog showOrthographyMyDialog(int type,String word);

    /**
     * 创建错误词替换部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return ESCDialog类型的对象
     */
    ESCDialog showWrongWordMyDialog(int type, String wrongWord, String rightWord);

    /**
     * 创建敏感词部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return ESCDialog对象
     */
    ESCDialog showSensitiveMyDialog(int type,String word);
}
