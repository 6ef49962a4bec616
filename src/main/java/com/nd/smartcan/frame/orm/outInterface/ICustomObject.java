package com.nd.smartcan.frame.orm.outInterface;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * 自定义对象接口
 */
public interface ICustomObject extends RawRowMapper {

}
