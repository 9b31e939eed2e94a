/*
 * Declares an interface with no members, so any class can implement it.
 */
package rendavik.cs.com.rendavik.hlr;

public interface IBaseHlr {
}
