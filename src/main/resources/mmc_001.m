tiles tiles1.png 24 10 13
9999999999
9000000009
9009000009
9000000009
9000000009
9000000009
9000000009
9000009009
9000000009
9000000009
9000900009
9000000009
9999999999
anfile=mcb_1.anim.an x=60 y=190
anfile=mcb_2.anim.an x=180 y=70
anfile=mck_1.anim.an x=132 y=118
anfile=mck_2.anim.an x=132 y=238
anfile=mck_1.anim.an x=36 y=238
anfile=xzb1.an x=84 y=286
anfile=dj.an x=204 y=286 action=wl
anfile=dj.an x=36 y=46 action=sl
anfile=zb1.an x=180 y=214
anfile=xzb1.an x=180 y=190
