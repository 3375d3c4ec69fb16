package cn.jalmerel.dianwo.model;

/**
 * 基类
 */
public abstract class BaseModel {
}
