/*
 * Contract for a weapon catalogue entry: names, a text resource id, two link strings, model
 * factories and an icon resource id. getDualWieldWeapon may return null.
 */
package nl.daltaro.weapons3d.descriptors;

import nl.daltaro.weapons3d.weapons.Weapon;

public interface WeaponDescription {
    public String getSimpleName();

    public String getName();

    public int getDescription();

    public String getWikipediaUrl();

    public String getYouTubeUrl();

    public Weapon getWeapon();

    public Weapon getDualWieldWeapon();

    public int getIcon();
}
