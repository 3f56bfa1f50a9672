package com.renveno.bookmark.ui.login

/**
 * Intent extra key whose value is one of the TYPE_ constants below.
 */
const val LOGIN_REGISTER_TYPE = "login_register_type"
/**
 * 登录，注册，重置密码类型
 */
const val TYPE_LOGIN = 1
const val TYPE_REGISTER = 2
const val TYPE_RESET_PASSWORD = 3
