package cn.telvebex.gamecommunity.attribute;

/**
 * 资源的一个属性，对应XML中的一个子元素
 */
public abstract class Attribute {

}
