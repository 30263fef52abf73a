package com.valnofen.AigoPm25Map.business.core.comment.obj;

import com.valnofen.usermodule.business.net.obj.NetUserObject;

/**
 * 评论的发布者：与用户模块的 NetUserObject 是同一个 JSON 形式
 */
public class NetUser extends NetUserObject {
}
