/*
 * Three modes, SHARE, AUTH and DEFAULT, with no attached behaviour.
 */
package unnamed;

public enum AuthMode
{
  SHARE,  AUTH, DEFAULT;
}
