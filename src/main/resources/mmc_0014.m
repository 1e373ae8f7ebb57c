tiles tiles3.png 24 10 13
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
9009000009
9000000009
9999999999
anfile=xmb_1.an x=132 y=190
anfile=xmb_2.an x=180 y=70
anfile=xmk_1.an x=108 y=118
anfile=xmk_2.an x=132 y=238
anfile=xmk_1.an x=36 y=262
anfile=xm1.an x=156 y=286
anfile=dj.an x=204 y=286 action=wl
anfile=dj.an x=36 y=46 action=sl
anfile=xm2.an x=108 y=214
anfile=xm1.an x=180 y=214
