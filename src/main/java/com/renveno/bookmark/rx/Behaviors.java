/*
 * Process-wide static PublishSubjects let screens broadcast app events to each other: search text,
 * batch-edit state, login changes, added links, refresh requests for each tab, deleted blog
 * positions and blog title updates. Because they are PublishSubjects, they deliver only to
 * observers subscribed when a value is emitted, keep no last value, and live as long as the
 * process.
 */
package com.renveno.bookmark.rx;

import com.renveno.bookmark.net.response.Blog;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * No subject is completed in this class, so each subscriber has to dispose of its own
 * subscription. The List<Integer> subjects carry item positions rather than blog objects.
 */
public class Behaviors {
  //  首页搜索内容
  public static PublishSubject<String> searchTextResult = PublishSubject.create();

  // 改变状态
  public static PublishSubject<String> isBatchEditState = PublishSubject.create();

  //改变登录的广播
  public static PublishSubject<Boolean> changeLogin = PublishSubject.create();

  //添加链接成功的广播
  public static PublishSubject<Blog> addLink = PublishSubject.create();

  //刷新主页信息
  public static PublishSubject<Boolean> notifyHomeTab = PublishSubject.create();

  //刷新分类详情信息
  public static PublishSubject<Boolean> notifyClassifyDetail = PublishSubject.create();

  //刷新最近使用分类信息
  public static PublishSubject<Boolean> notifyClassifyTab = PublishSubject.create();

  //刷新冷链接信息
  public static PublishSubject<Boolean> notifyColdPlaceTab = PublishSubject.create();

  //刷新最近笔记信息
  public static PublishSubject<Boolean> notifyNoteTab = PublishSubject.create();

  //刷新个人信息
  public static PublishSubject<Boolean> notifyUserInfo = PublishSubject.create();

  //从待读中删除blog,位置列表
  public static PublishSubject<List<Integer>> deleteBlogFromWaitRead = PublishSubject.create();

  //从分类页删除blog,位置列表
  public static PublishSubject<List<Integer>> deleteBlogFromClassifyTab = PublishSubject.create();

  //从冷链接中删除blog,位置列表
  public static PublishSubject<List<Integer>> deleteBlogFromColdPlace = PublishSubject.create();

  //从笔记中删除blog,位置列表
  public static PublishSubject<List<Integer>> deleteBlogFromNoteTab = PublishSubject.create();

  //从分类详情中删除blog,位置列表
  public static PublishSubject<List<Integer>> deleteBlogFromClassifyDetail = PublishSubject.create();

  //从待读更新blog用来更新标题
  public static PublishSubject<Blog> updateTitleFromWaitRead = PublishSubject.create();

  //从冷链接更新blog用来更新标题
  public static PublishSubject<Blog> updateTitleFromColdPlace = PublishSubject.create();

  //从笔记更新blog用来更新标题
  public static PublishSubject<Blog> updateTitleFromNoteTab = PublishSubject.create();

  //从分类详情更新blog用来更新标题
  public static PublishSubject<Blog> updateTitleFromClassifyDetail = PublishSubject.create();

}
